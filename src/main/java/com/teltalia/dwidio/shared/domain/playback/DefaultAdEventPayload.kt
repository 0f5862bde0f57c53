/*
 * Holds one ad view's ids, break and slot numbers, durations and optional error text as an event
 * payload, with defaults of zero and false.
 */
package com.teltalia.dwidio.shared.domain.playback

data class DefaultAdEventPayload(
    val contentViewEventId: String,
    val adViewEventId: String,
    val adKey: String,
    val adBreakId: Int,
    val adSlotId: Int,
    val adDuration: Long = 0,
    val playbackDuration: Long = 0,
    val mediaId: Int? = null,
    val videoClipId: Int? = null,
    val adInfo: String? = null,
    val errorMessage: String? = null,
    val adSkipped: Boolean = false,
) : DefaultEventPayload()
