/*
 * Event payload that ties a playback session to a media and channel id.
 */
package com.teltalia.dwidio.shared.domain.playback

internal data class LiveChannelSessionMediaPayload(
    val playbackSessionId: String,
    val mediaId: Int,
    val channelId: Int
) : DefaultLiveTVEventPayload()
