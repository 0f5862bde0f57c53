/*
 * Event payload carrying a content view id together with the playback end, playback duration and
 * maximum playhead.
 */
package com.teltalia.dwidio.shared.domain.playback

data class UpdatePayload(
    val contentViewEventId: String,
    val playbackEnd: Long,
    val playbackDuration: Long,
    val playheadMaximum: Long
) : DefaultEventPayload()
