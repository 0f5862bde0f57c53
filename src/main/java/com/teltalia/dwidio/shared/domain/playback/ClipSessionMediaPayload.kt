/*
 * Clip playback session event payload; nullable end, duration and playhead maximum default to 0,
 * not null.
 */
package com.teltalia.dwidio.shared.domain.playback

data class ClipSessionMediaPayload(
    val contentViewEventId: String,
    val videoClipId: Int,
    val channelId: Int,
    val playbackStart: Long,
    val playbackEnd: Long? = 0,
    val playbackDuration: Long? = 0,
    val playheadMaximum: Long? = 0,
    val playheadMinimum: Long = 0
) : DefaultEventPayload()
