package com.teltalia.dwidio.shared.util

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Marquee
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Image url for an image guid: hyphens dropped, lower case, the first two characters as a
 * directory, e.g. "AB-CD12" and "720x405.jpg" give "https://images.example/img/ab/cd12/720x405.jpg".
 */
private fun guidImageUrl(guid: String, file: String): String {
    // Lower-casing uses the default locale, so under a Turkish locale an "I" becomes a dotless
    // "ı".
    val imageGuid = guid.replace("-", "").lowercase(Locale.getDefault())
    // A guid shorter than two characters after dropping hyphens cannot form the directory prefix,
    // so an empty string is returned.
    if (imageGuid.length < 2) return ""
    return "https://images.example/img/${imageGuid.substring(0, 2)}/${imageGuid.substring(2)}/$file"
}

/** The channel's station logo of that size; null when it has none. */
fun Channel.getImageUrl(size: String): String? =
    images.find { it.typeId == ImageType.STATION_LOGO.typeId && it.size == size }?.let { "https://" + it.url }

@JvmName("getChannelImageUrl")
fun getImageUrl(channel: Channel, size: String): String? = channel.getImageUrl(size)

fun getPosterUrl(channel: Channel): String? =
    channel.images.find { it.typeId == ImageType.SBTV_POSTER.typeId }?.let { "https://" + it.url }

/** Tablets get the larger banner. */
fun getBannerImageUrlForDevice(marquee: Marquee, isTablet: Boolean): String =
    guidImageUrl(marquee.imageGuid, if (isTablet) "1920x600.jpg" else "720x405.jpg")

fun Episode.getImageUrl(): String = guidImageUrl(imageGuid, "720x405.jpg")

fun LiveEvent.getImageUrl(): String = posterImageUrl ?: guidImageUrl(imageGuid, "720x405.jpg")

/** Event times are epoch seconds; an event is online from its start until its end. */
@JvmName("isEventOnline")
fun isOnline(event: LiveEvent): Boolean = System.currentTimeMillis() / 1000 in event.start until event.end

fun LiveEvent.isOnline(): Boolean = isOnline(this)

/**
 * An event whose end equals the current second counts as past, and isOnline excludes that second
 * too.
 */
fun isPastEvent(event: LiveEvent): Boolean = System.currentTimeMillis() / 1000 >= event.end

/** The time left until the event starts; all zero once it has started. */
fun LiveEvent.getDueTime(): RemainingTime {
    // Example: 93784 seconds left gives 1 day, 2 hours, 3 minutes and 4 seconds.
    val seconds = (start - System.currentTimeMillis() / 1000).coerceAtLeast(0)
    return RemainingTime(
        TimeUnit.SECONDS.toDays(seconds),
        TimeUnit.SECONDS.toHours(seconds) % 24,
        TimeUnit.SECONDS.toMinutes(seconds) % 60,
        seconds % 60
    )
}

/** The start, e.g. "Mar 4, 7:30 PM". */
fun LiveEvent.getFormattedDate(): String =
    SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(Date(start * 1000))

@JvmName("getEventFormattedDate")
fun getFormattedDate(event: LiveEvent): String = event.getFormattedDate()
