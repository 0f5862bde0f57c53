/*
 * Maps a playable media item to the logo and the text that a playback screen shows: subtitle,
 * summary, title, location and description. Each function dispatches on the concrete media type
 * with when, and the branches are checked from top to bottom, so a more specific type must come
 * before any type it extends. Unmatched types give an empty string, or null for the logo.
 */
package com.teltalia.dwidio.shared.util

import android.util.Log
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.Clip
import com.teltalia.dwidio.model.DwidioStream
import com.teltalia.dwidio.model.EmptyProgram
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.model.Vod
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.model.millisRemaining
import com.teltalia.dwidio.model.isLive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Channels ask for their "128" size image. Shows use their show image URL, which is an empty
 * string rather than null when absent.
 */
fun DwidioStream.Media.getLogoUrl() = when (val media = this) {
    is Channel -> media.getImageUrl("128")
    is Show -> media.getImageUrl()
    else -> null
}

fun DwidioStream.Media.getPlaybackSubtitle() = when (val media = this) {
    is Program -> {
        Log.d("Program subtitle", "blackout: ${media.blackout} - loop: ${media.loop} - originalStart: ${media.originalStartTime ?: "null"} - originalEnd: ${media.originalEndTime ?: "null"} - start: ${media.startTime} - end: ${media.endTime} - millisRemaining: ${media.millisRemaining}")
        val sdf = SimpleDateFormat("h:mm a", Locale.getDefault())
        // A looping program with a known original time shows when it first aired instead of its
        // current slot. A null time falls back to 0, which formats as the epoch.
        val startSeconds = if (media.loop && media.originalStartTime != null) {
            media.originalStartTime
        } else {
            media.startTime
        } ?: 0

        val endSeconds = if (media.loop && media.originalEndTime != null) {
            media.originalEndTime
        } else {
            media.endTime
        } ?: 0

        Log.d("Program subtitle", "blackout: ${media.blackout} - loop: ${media.loop} - originalStart: ${media.originalStartTime ?: "null"} - originalEnd: ${media.originalEndTime ?: "null"} - start: $startSeconds - end: $endSeconds")
        // Times are in seconds, so they are multiplied by 1000 for Date (for example, 90 becomes
        // 90000 ms) and formatted in the device's default time zone.
        val start = sdf.format(Date(startSeconds * 1000L))
        val end = sdf.format(Date(endSeconds * 1000L))
        Log.d("Program subtitle", "blackout: ${media.blackout} - loop: ${media.loop} - originalStart: ${media.originalStartTime ?: "null"} - originalEnd: ${media.originalEndTime ?: "null"} - start: $startSeconds - end: $endSeconds")

        // EmptyProgram still goes through the formatting above but gets an empty subtitle. Loops
        // get the "Originally aired" prefix.
        when (media) {
            is EmptyProgram -> ""
            else -> if (media.loop) {
                "Originally aired $start - $end"
            } else {
                "$start - $end"
            }
        }
    }
    is VuitVod -> {
        // airDate is in seconds here too, and it is shown with the full weekday, month name, day
        // and time.
        val sdf = SimpleDateFormat("EEEE, MMMM dd, h:mm a", Locale.getDefault())
        sdf.format(Date(media.airDate * 1000))
    }
    is Vod -> {
        val sdf = SimpleDateFormat("EEEE, MMMM dd, h:mm a", Locale.getDefault())
        sdf.format(Date(media.airDate * 1000))
    }
    is VuitClip -> {
        val sdf = SimpleDateFormat("EEEE, MMMM dd, h:mm a", Locale.getDefault())
        sdf.format(Date(media.airDate * 1000))
    }
    is Clip -> {
        val sdf = SimpleDateFormat("EEEE, MMMM dd, h:mm a", Locale.getDefault())
        sdf.format(Date(media.airDate * 1000))
    }
    is Episode -> media.title
    else -> ""
}

fun DwidioStream.Media.getPlaybackSummary() = when (val media = this) {
    is Program -> {
        // Live programs show "Live Stream". Programs that are not live show "Replay" unless they
        // are under blackout, in which case the summary is empty.
        when (media) {
            is EmptyProgram -> ""
            else -> if (media.isLive()) {
                "Currently Playing: Live Stream"
            } else if (!media.blackout) {
                "Currently Playing: Live Stream (Replay)"
            } else {
                ""
            }
        }
    }
    is Vod -> {
        "Currently Playing: On Demand"
    }
    is Clip -> "Currently Playing: Clip"
    else -> ""
}

fun DwidioStream.Media.getPlaybackTitle() = when (val media = this) {
    is Program -> media.name
    is VuitVod -> media.name
    is Vod -> media.name
    is VuitClip -> media.name
    is Clip -> media.name
    is LiveEvent -> media.title
    is Episode -> media.showName
    else -> ""
}

/**
 * Only channels have a display location.
 */
fun DwidioStream.Media.getDisplayLocation() = when (val media = this) {
    is Channel -> media.displayLocation
    else -> ""
}

/**
 * Only programs supply a description.
 */
fun DwidioStream.Media.getPlaybackContentDescription() = when (val media = this) {
    is Program -> media.description
    else -> ""
}
