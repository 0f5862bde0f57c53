/*
 * Carries one content group as deserialized by Gson, with the JSON keys groupId, channels and
 * channelobjects mapped onto id, channelIds and channels.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

/**
 * Most lists default to empty, but content, marquees, publishers, vods and clips default to null,
 * so readers must null-check those five.
 */
data class Group(
    @SerializedName("groupId") val id: Int,
    val displayName: String,
    val typeId: Int,
    val appId: Int,
    val pageId: Int,
    val order: Int,
    val target: String = "",
    @SerializedName("channels") val channelIds: List<Int> = emptyList(),
    @SerializedName("channelobjects") val channels: List<Channel> = emptyList(),
    val publisher: Publisher? = null,
    val show: Show? = null,
    val shows: List<Show> = emptyList(),
    val liveEvents: List<LiveEvent> = emptyList(),
    val content: List<Episode>? = null,
    val marquees: List<Marquee>? = null,
    val publishers: List<Publisher>? = null,
    val vods: List<VuitVod>? = null,
    val clips: List<VuitClip>? = null
)
