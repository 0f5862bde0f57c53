/*
 * Loads an episode's stream and publishes the outcome through the inherited result LiveData as
 * Loading, Error or Success wrapping LoadEpisodeStreamResults. Each run first detaches the
 * previous stream source, so only the latest request feeds result, then sets Loading and
 * subscribes to a new source. On a successful load, the session's privacy string is appended to
 * the stream's ad tags, and a station id is taken from the show's licensee. execute reads the show
 * from its params, while tempExecute fetches it from ShowRepository and falls back to a null
 * station id if that lookup fails.
 */
package com.teltalia.dwidio.shared.domain.playback

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.repository.ShowRepository
import com.teltalia.dwidio.shared.repository.StreamRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.MediaStreamLiveData
import com.teltalia.dwidio.shared.util.appendKeysWith
import com.teltalia.dwidio.shared.util.source

/**
 * Loads the content stream to play in the content player
 */
class LoadEpisodeMediaSourceUseCase(private val showRepository: ShowRepository,
                                    private val repository: StreamRepository,
                                    private val sessionRepository: SessionRepository)
    : MediatorUseCase<LoadEpisodeStreamUseCaseParams, DwidioMediaSource>() {

    /**
     * Holds the current stream subscription, so the next call can remove it from result before
     * replacing it.
     */
    private var source: LiveData<Result<Stream>> = MutableLiveData()

    //Temporary
    fun tempExecute(episode: Episode) {

        val initialValue = result.value

        //Clean up old stream source
        result.removeSource(source)
        result.value = Loading

        //Make request to get a new stream
        source = repository.getStream(episode)
        // Every stream emission overwrites result, including a repeated Loading.
        result.source(source) { streamResult ->

            if (streamResult is Success) {
                //Append keys to ad tags
                val appendedAds = streamResult.data.ads.appendKeysWith(sessionRepository.privacyString)

                //Pass to callback
                val show = showRepository.getShow(episode.showId)

                // A show subscription is added for each successful stream emission. It stays
                // attached while the show is Loading and is removed on its first Error or Success.
                result.source(show) stationResult@{ stationResult ->
                    val shouldKeep = stationResult is Loading

                    // Once the show leaves Loading, its source is removed, so later show updates
                    // no longer change result.
                    if (!shouldKeep)
                        result.removeSource(show)

                    //Return
                    if (shouldKeep) {
                        result.value = Loading
                    }
                    else if (stationResult is Error) {
                        // If the show lookup fails, the load still succeeds, just without a
                        // station id.
                        val results = LoadEpisodeStreamResults(
                                episode, episode.id, null, streamResult.data.url, appendedAds)
                        result.value = Success(results)
                    }
                    else if (stationResult is Success) {
                        // The station id is null when the show has no licensee.
                        val results = LoadEpisodeStreamResults(
                                episode, episode.id, stationResult.data.licensee?.stationId, streamResult.data.url, appendedAds)
                        result.value = Success(results)
                    }
                }
            }
            else if (streamResult is Error) {
                result.value = streamResult
            }
            else if (streamResult is Loading) {
                result.value = Loading
            }
        }
    }

    /**
     * There is no second lookup here, because the station id comes straight from params.show.
     */
    override fun execute(params: LoadEpisodeStreamUseCaseParams) {
        Log.d("EpStreamUseCase", "executing")

        //Clean up old stream source
        result.removeSource(source)
        result.value = Loading

        //Make request to get a new stream
        source = MediaStreamLiveData({ repository.getStream(params.episode) })
        // The stream result is mapped in one step: an Error is forwarded unchanged and a Loading
        // stays Loading.
        result.source(source) { streamResult ->

            val sourceResult = when (streamResult) {
                is Success -> {
                    //Append keys to ad tags
                    val appendedAds = streamResult.data.ads.appendKeysWith(sessionRepository.privacyString)
                    // The appended ads are serialized to JSON only for the debug log.
                    AppLog.DEBUG("appended ads: ${Gson().toJson(appendedAds)}")

                    //Pass to callback
                    val results = LoadEpisodeStreamResults(
                            params.episode, params.episode.id, params.show.licensee?.stationId, streamResult.data.url, appendedAds
                    )

                    Success(results)
                }

                is Error -> streamResult

                is Loading -> Loading
            }

            // The result is updated once per stream emission.
            result.value = sourceResult
        }
    }
}
