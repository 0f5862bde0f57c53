/*
 * Turns a LiveEvent into a DwidioMediaSource result. It wraps the repository's stream in a
 * LiveData that only starts loading once observed, then maps each Result it emits into the
 * inherited result mediator. execute detaches the previous source before attaching a new one, so
 * only the latest event feeds result. A successful Stream becomes a LoadLiveEventStreamResults
 * holding ids, stream-kind flags, URL and privacy-tagged ads, while Loading and Error pass through
 * unchanged.
 */
package com.teltalia.dwidio.shared.domain.playback

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.EventEpisodeStream
import com.teltalia.dwidio.model.EventVodStream
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.repository.StreamRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.appendKeysWith

/**
 * A use case which handles loading Media Sources for live streams.
 *
 * @property repository StreamRepository The repository responsible for serving stream data.
 */
class LoadLiveEventMediaSourceUseCase(
    private val repository: StreamRepository,
    private val sessionRepository: SessionRepository
) :
    MediatorUseCase<LiveEvent, DwidioMediaSource>() {
    val TAG = "LoadLiveEventMdiaSUCase"
    /**
     * Remembers the source currently attached to result so the next execute can detach it; the
     * initial MutableLiveData was never added, so the first removal has nothing to remove.
     */
    private var source: LiveData<Result<Stream>> = MutableLiveData()

    override fun execute(params: LiveEvent) {
        // Detaching first stops a previous event's stream from overwriting result after a newer
        // execute.
        result.removeSource(source)
        source = createLiveEventStreamSource(params)
        Log.e(TAG, "execute: .......1$source")
        result.addSource(source) { streamResult ->
            when (streamResult) {
                is Success -> {
                    Log.e(TAG, "execute: .......2")
                    // For an EventVodStream the VOD's own mediaId replaces the event's, so event
                    // 10 with VOD 42 reports 42. Both flags come from the stream's runtime type,
                    // and the ads get the session's privacy string appended.
                    val data = LoadLiveEventStreamResults(
                        params,
                        if (streamResult.data is EventVodStream) streamResult.data.vod.mediaId
                        else params.mediaId,
                        params.eventId,
                        params.associatedContentId,
                        params.title,
                        streamResult.data is EventEpisodeStream,
                        streamResult.data is EventVodStream,
                        streamResult.data.url,
                        streamResult.data.ads.appendKeysWith(sessionRepository.privacyString)
                    )
                    result.value = Success(data)
                }
                is Error -> {
                    Log.e(TAG, "execute: .......3")
                    result.value = streamResult
                }
                is Loading -> {
                    Log.e(TAG, "execute: .......4")
                    result.value = (streamResult)
                }
                else -> {
                    Log.e(TAG, "execute: .......5")
                }
            }
        }
    }

    private fun createLiveEventStreamSource(liveEvent: LiveEvent): LiveData<Result<Stream>> {
        return object : LiveData<Result<Stream>>() {

            override fun onActive() {
                super.onActive()
                // Emits Loading before the repository is asked, so observers see a loading state
                // at once.
                setValue(Loading)
                // Captured because inside the Observer below, this refers to the observer rather
                // than to this LiveData.
                val liveData = this

                // onActive runs each time the active observers go from none to one, so a
                // reactivated source requests the stream again.
                val stream = repository.getStream(liveEvent)

                stream.observeForever(object : Observer<Result<Stream>> {
                    override fun onChanged(result: Result<Stream>) {
                        Log.e(TAG, "onChanged: called $result")
                        if (result !is Loading) {
                            // The observer detaches after the first non-Loading result, so it
                            // stays on the repository's LiveData only while loading; that final
                            // result is still forwarded below.
                            stream.removeObserver(this)
                        }
                        liveData.value = result
                    }
                })
            }
        }
    }
}
