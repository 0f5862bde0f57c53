/*
 * Tracking payload for a live event session; only the ids and playbackStart are required, other
 * timings default to null and playheadMinimum to 0.
 */
package com.teltalia.dwidio.shared.domain.playback

internal data class LiveEventSessionMediaPayload(
    val contentViewEventId: String,
    val eventId: Int,
    val mediaId: MediaId?,
    val contentId: Int?,
    val playbackStart: Milliseconds,
    val playbackEnd: Milliseconds? = null,
    val playbackDuration: Milliseconds? = null,
    val playheadMaximum: Milliseconds? = null,
    val playheadMinimum: Milliseconds = 0L,
    val programId: ProgramId? = null
) : DefaultEventPayload()
