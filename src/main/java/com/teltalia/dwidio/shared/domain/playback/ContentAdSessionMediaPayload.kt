/*
 * Payload for an ad shown during content, tied to both view event ids; durations default to 0, the
 * optional details to null.
 */
package com.teltalia.dwidio.shared.domain.playback

data class ContentAdSessionMediaPayload(
        val contentViewEventId: String,
        val adViewEventId: String,
        val adKey: String,
        val adBreakId: Int,
        val adSlotId: Int,
        val contentId: Int,
        val adDuration: Long = 0,
        val playbackDuration: Long = 0,
        val adInfo: String? = null,
        val errorMessage: String? = null,
        val adSkipped: Boolean? = null) : DefaultEventPayload()
