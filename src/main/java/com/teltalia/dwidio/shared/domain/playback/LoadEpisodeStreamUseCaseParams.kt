/*
 * Groups the show, the episode and an optional sponsor station id (default null) used to load an
 * episode stream.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.Show

data class LoadEpisodeStreamUseCaseParams (
    val show: Show,
    val episode: Episode,
    val sponsorStationId: Int? = null
)
