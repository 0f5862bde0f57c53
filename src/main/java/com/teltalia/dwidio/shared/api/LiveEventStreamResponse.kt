/*
 * Holds live event playback data: playlistUrl fills the StreamResponse url, and either nested
 * playback block may be null.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName
import com.teltalia.dwidio.model.VuitVod

data class LiveEventStreamResponse(
    val sessionId: String,
    @SerializedName("playlistUrl")
    override val url: String,
    val contentPlaybackData: EpisodeStreamResponse?,
    val vodPlaybackData: VuitVod?
) : StreamResponse
