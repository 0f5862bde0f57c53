/*
 * Holds the media source as the single field of a data class.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.DwidioMediaSource

data class LogMediaSessionEventUseCaseParams(val mediaSource: DwidioMediaSource)
