/*
 * Turns API responses into a `Result<Stream>` holding a playback URL and ad breaks, for four kinds
 * of content: channel media, `VuitVod`, episodes and live events. Each `getStream` checks
 * connectivity first and, when offline, returns an error without making any request. Channel media
 * and `VuitVod` use `whiteLabelApi`, while episodes and live events use `dwidioApi`. The `VuitVod`
 * path makes a second request for ad breaks, and a live event can hand off to another `getStream`
 * overload. A failed stream request gives `Error`, but a failed ad request still gives `Success`,
 * just without ads.
 */
package com.teltalia.dwidio.shared.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.EventEpisodeStream
import com.teltalia.dwidio.model.EventVodStream
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Slot
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.api.WhiteLabelApi
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.ChannelUtils
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.singleResultSource
import com.teltalia.dwidio.shared.util.source
import com.teltalia.dwidio.shared.util.transform

class DefaultStreamRepository(
    private val dwidioApi: DwidioApi,
    private val whiteLabelApi: WhiteLabelApi,
    private val networkManager: NetworkManager
) : StreamRepository {

    /**
     * Channel media carries no ads here, so the result always has an empty ad list.
     */
    override fun getStream(channelId: Int, mediaId: Int): LiveData<Result<Stream>> {
        if (!networkManager.connected()) return createUnavailableNetworkError()

        return whiteLabelApi.getStream(channelId, mediaId).transform {
            when (it) {
                is ApiSuccessResponse -> {
                    // Only the first stream is used; an empty list becomes an `Error` instead of
                    // an index exception.
                    if (it.body.streams.isEmpty()) Error("Empty stream response")
                    else Success(Stream(it.body.streams[0].url, emptyList()))
                }
                is ApiEmptyResponse -> Error("Empty stream response")
                is ApiErrorResponse -> Error(it.errorMessage)
            }
        }
    }

    override fun getStream(vuitVod: VuitVod): LiveData<Result<Stream>> {
        if (!networkManager.connected()) return createUnavailableNetworkError()

        val adData = vuitVod.adData
        // The ad key comes from the first channel ad key matching both `MEDIA_TYPE_VOD` and
        // `NETWORK_ID_DFP`; with no `adData` or no match, `orEmpty` supplies a non-null fallback.
        val adKey = adData?.channelAdKeys?.firstOrNull {
            it.mediaTypeId == ChannelUtils.MEDIA_TYPE_VOD && it.adNetworkId == ChannelUtils.NETWORK_ID_DFP
        }?.value.orEmpty()
        return mediatorOf<Result<Stream>>().source(
                whiteLabelApi.getStream(vuitVod.channelId, vuitVod.mediaId)) { streamResponse ->
            when (streamResponse) {
                is ApiSuccessResponse -> {
                    if(streamResponse.body.streams.isEmpty()) value = Error("Empty stream response")
                    else {
                        Log.d("StreamRepository",
                            "playlistUrl: ${streamResponse.body.streams[0].url}  adsUrl: ${streamResponse.body.streams[0].adBreakMetaDataUrl}")
                        // With no ad-break metadata URL there is no second request, and the stream
                        // is delivered at once without ads.
                        if (streamResponse.body.streams[0].adBreakMetaDataUrl.isNullOrBlank()) {
                            value = Success(Stream(streamResponse.body.streams[0].url, emptyList()))
                        }
                        else{
                            // The blank check above already rules out null here, so the elvis
                            // fallback only satisfies the type system. The outer value is set only
                            // after this nested ad-break request answers.
                            singleResultSource(whiteLabelApi.getAdBreaks(streamResponse.body.streams[0].adBreakMetaDataUrl ?: ""))  { adBreakResponse ->
                                when(adBreakResponse){
                                    is ApiSuccessResponse -> {
                                        adBreakResponse.body.adBreaks.forEach {
                                            Log.d("StreamRepository", "break offset: ${it.offsetSeconds.toLong()} adKey: $adKey")
                                        }
                                        if (adBreakResponse.body.adBreaks.isEmpty()) Log.d("DwidioSessionLog", "Empty success ads response")
                                        // Each break becomes an `Ad` at its offset, filled with
                                        // `vodAdsPerBreak` slots that all share the same `adKey`.
                                        // For example, breaks at offsets 30 and 600 with
                                        // `vodAdsPerBreak` 2 give two `Ad`s of two `Slot(adKey)`
                                        // each. With null `adData` every `Ad` gets zero slots.
                                        value = Success(
                                            Stream(streamResponse.body.streams[0].url, adBreakResponse.body.adBreaks.map {
                                                Ad(it.offsetSeconds.toLong(), List(adData?.vodAdsPerBreak ?: 0) { Slot(adKey) }  )
                                            })
                                        )
                                    }
                                    is ApiEmptyResponse -> {
                                        Log.d("DwidioSessionLog", "Empty ads response")
                                        // An empty ad response does not block playback; the stream
                                        // is still delivered, only without ads.
                                        value = Success(Stream(streamResponse.body.streams[0].url, emptyList()))
                                    }
                                    is ApiErrorResponse -> {
                                        Log.d("DwidioSessionLog","ads response error: ${adBreakResponse.errorMessage}")
                                        // An ad-request error is only logged and then treated the
                                        // same as no ads, so playback still goes ahead.
                                        value = Success(Stream(streamResponse.body.streams[0].url, emptyList()))
                                    }
                                }
                            }
                        }
                    }
                }
                is ApiEmptyResponse -> value = Error("Empty stream response")
                is ApiErrorResponse -> value = Error(streamResponse.errorMessage)
            }
        }
    }

    /**
     * Episode ads come inline with the stream response, so no second request is needed.
     */
    override fun getStream(episode: Episode): LiveData<Result<Stream>> {
        if (!networkManager.connected()) return createUnavailableNetworkError()

        return dwidioApi.getStream(episode.id).transform {
            when (it) {
                is ApiSuccessResponse -> {
                    // The third `Ad` argument is true only when the ad offset equals the runtime,
                    // which marks a break at the very end. For example, runTime 1800 and an ad at
                    // 1800 gives true, while an ad at 900 gives false. Null ads become an empty
                    // list.
                    val ads = it.body.ads?.map { ad ->
                        Ad(ad.timeOffset.toLong(), ad.slots.map {adSlot ->
                            Slot(adSlot.platformKey)
                        }, ad.timeOffset.toLong().equals(it.body.runTime.toLong()))
                    }?: emptyList()
                    // Gson serialization here serves only the debug log line; the JSON is not
                    // passed on.
                    AppLog.DEBUG("ads: ${Gson().toJson(ads)}")
                    Success(Stream(it.body.url, ads))
                }

                is ApiEmptyResponse -> Error("Empty stream response")
                is ApiErrorResponse -> Error(it.errorMessage)
            }
        }
    }

    override fun getStream(liveEvent: LiveEvent): LiveData<Result<Stream>> {
        if (!networkManager.connected()) return createUnavailableNetworkError()

        return mediatorOf<Result<Stream>>().source(dwidioApi.getLiveEventStream(liveEvent.eventId)) { response ->
            when (response) {
                is ApiSuccessResponse -> {
                    val data = response.body
                    // The branch order sets priority: `contentPlaybackData` wins even if
                    // `vodPlaybackData` is also present. Only when both are null does the plain
                    // URL from `data.url` get used, with no ads.
                    when{
                        data.contentPlaybackData != null -> {
                            val ads = data.contentPlaybackData.ads?.map { ad ->
                                Ad(ad.timeOffset.toLong(), ad.slots.map { adSlot ->
                                    Slot(adSlot.platformKey)
                                }, ad.timeOffset.toLong() == data.contentPlaybackData.runTime.toLong())
                            }
                            Log.e("LiveDataCallAdapter", "getStream: EventEpisodeStream: before ${ads}")
                            val adList = ads ?: emptyList<Ad>()
                            Log.e("LiveDataCallAdapter", "getStream: EventEpisodeStream:after ${adList}")
                            // This path publishes with `postValue`, so the value reaches observers
                            // asynchronously on the main thread.
                            postValue(
                                Success(
                                    EventEpisodeStream(
                                        data.contentPlaybackData.url,
                                        adList
                                    )
                                )
                            )
                        }

                        data.vodPlaybackData != null -> {
                            // This delegates to the `getStream` overload that matches the type of
                            // `vodPlaybackData`, which repeats the connectivity check and its own
                            // fetching. A success is re-wrapped as `EventVodStream` so the
                            // playback data travels with the URL and ads. An `Error` is forwarded
                            // unchanged.
                            source(getStream(data.vodPlaybackData!!)) { vodRes ->
                                when(vodRes) {
                                    is Success -> postValue(
                                            Success(EventVodStream(data.vodPlaybackData,
                                                vodRes.data.url,
                                                vodRes.data.ads))
                                    )

                                    is Error -> postValue(vodRes)
                                }
                            }
                        }

                        else ->  postValue(Success(Stream(data.url)))
                    }
                }

                is ApiEmptyResponse -> postValue(Error("Empty stream response"))
                is ApiErrorResponse -> postValue(Error(response.errorMessage))
            }
        }
    }

    /**
     * The returned `LiveData` already holds the error, so an observer gets it right away without
     * any network call.
     */
    private fun createUnavailableNetworkError(): LiveData<Result<Stream>> {
        return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
    }
}
