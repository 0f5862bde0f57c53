/*
 * Holds episode playback data: Gson maps playlistUrl onto the StreamResponse url and vmapUrl onto
 * vMapUrl.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

data class EpisodeStreamResponse(
    @SerializedName("playlistUrl")
    override val url: String,
    val runTime: Double,
    val sessionId: String,
    @SerializedName("vmapUrl")
    val vMapUrl: String,
    val ads: List<AdResponse> = emptyList()
) : StreamResponse
