/*
 * Bundles a channel with the stream media chosen for it, as input for loading that channel's media
 * source.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.DwidioStream

data class LoadChannelMediaSourceUseCaseParams(
    val channel: Channel,
    val media: DwidioStream.Media
)
