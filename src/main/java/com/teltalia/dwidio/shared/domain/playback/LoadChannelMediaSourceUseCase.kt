/*
 * Turns a requested media item into a playable source posted on the mediator result. Clips are
 * built at once from their own HLS URL and ad data, while VODs are fetched from StreamRepository
 * and mapped as results arrive. Both paths post Loading and detach the previous stream first, and
 * append the session privacy string to the ad keys.
 */
package com.teltalia.dwidio.shared.domain.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Slot
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.repository.StreamRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.ChannelUtils
import com.teltalia.dwidio.shared.util.appendKeysWith
import com.teltalia.dwidio.shared.util.source

class LoadChannelMediaSourceUseCase(
    private val streamRepository: StreamRepository,
    private val sessionRepository: SessionRepository
) : MediatorUseCase<DwidioMediaSource.Media, DwidioMediaSource>() {

    /**
     * Stream currently feeding the result, kept so the next request can detach it.
     */
    private var source: LiveData<Result<Stream>> = MutableLiveData()

    private fun executeVuitClipSource(clip: VuitClip) {
        result.value = Loading
        // Detaches any pending VOD stream so a late response cannot overwrite this clip's result.
        result.removeSource(source)
        val ads = mutableListOf<Ad>()

        // Without ad data the clip plays with an empty ad list.
        clip.adData?.let {

            // Ad key with media type 6 on ad network 4, or empty when none matches
            val linearTag = clip.adData.adKeys.firstOrNull {
                it.mediaTypeId == ChannelUtils.MEDIA_TYPE_CLIP
                        && it.adNetworkId == ChannelUtils.NETWORK_ID_DFP
            }?.value.orEmpty()

            val slot = listOf(Slot(linearTag))
            // One break at offset 0 with a single slot, even when the tag is empty.
            ads.add(Ad(timeOffset = 0, slots = slot))
        }

        val results = LoadClipStreamResults(
            clip, clip.channelId, clip.id,
            clip.hlsUrl, ads.appendKeysWith(sessionRepository.privacyString)
        )
        result.value = Success(results)
    }

    private fun executeVuitVodSource(vod: VuitVod) {
        result.value = Loading
        result.removeSource(source)
        source = streamRepository.getStream(vod)
        // Error and Loading pass straight through; only Success is rebuilt into a
        // LoadVodStreamResults with the stream's URL and ads.
        result.source(source) { mediator, res ->
            when (res) {
                is Error -> result.value = res
                is Loading -> result.value = Loading
                is Success -> {
                    val results = LoadVodStreamResults(
                        vod, vod.channelId, vod.mediaId,
                        res.data.url, res.data.ads.appendKeysWith(sessionRepository.privacyString)
                    )
                    result.value = Success(results)
                }
            }
        }
    }

    /**
     * Media that is neither a VuitVod nor a VuitClip posts nothing, leaving the result unchanged.
     */
    override fun execute(params: DwidioMediaSource.Media) {
        if (params is VuitVod) {
            executeVuitVodSource(params)
        } else if (params is VuitClip) {
            executeVuitClipSource(params)
        }
    }
}
