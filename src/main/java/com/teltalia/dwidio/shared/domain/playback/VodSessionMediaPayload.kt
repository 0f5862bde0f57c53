/*
 * Event payload holding content view, media and channel ids with playback times and playhead
 * bounds; optional values default to zero.
 */
package com.teltalia.dwidio.shared.domain.playback

data class VodSessionMediaPayload(
    val contentViewEventId: String,
    val mediaId: Int,
    val channelId: Int,
    val playbackStart: Long,
    val playbackEnd: Long? = 0,
    val playbackDuration: Long? = 0,
    val playheadMaximum: Long? = 0,
    val playheadMinimum: Long = 0
) : DefaultEventPayload()
