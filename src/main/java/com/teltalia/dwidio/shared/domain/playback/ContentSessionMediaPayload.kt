/*
 * Holds the ids and playback timing of one content viewing session as an event payload, with the
 * timing fields defaulting to zero.
 */
package com.teltalia.dwidio.shared.domain.playback

data class ContentSessionMediaPayload(
    val contentViewEventId: String,
    val contentId: Int,
    val playbackStart: Long,
    val playbackEnd: Long = 0,
    val playbackDuration: Long = 0,
    val playheadMaximum: Long = 0,
    val playheadMinimum: Long = 0,
    val stationId: Int? = null,
    val playlistViewEventId: String? = null,
    val originatingStationId: Int? = null,
) : DefaultEventPayload()
