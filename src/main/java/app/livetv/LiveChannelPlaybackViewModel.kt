/*
 * Acts as the view model for a live channel screen. It forwards user actions (profile edits,
 * favorites, playback start, captions, account deletion) to use cases and exposes LiveData built
 * from the results those use cases publish. Starting playback loads a channel result. A successful
 * result then starts the media source load and the program schedule load, whose own results feed
 * channelDetails, errorMessage and programSchedule. Pause timing lives in pauseStartTime:
 * markPauseStart sets it, resetPauseDuration clears it and getPauseDuration reads it.
 */
package app.livetv

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.model.asList
import com.teltalia.dwidio.shared.domain.LoadChannelUseCase
import com.teltalia.dwidio.shared.domain.LoadLiveProgramScheduleUseCase
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source
import app.main.UserEnvironmentViewModel
import okhttp3.RequestBody

class LiveChannelPlaybackViewModel(
    private val loadChannelUseCase: LoadChannelUseCase,
    private val loadLiveChannelMediaSourceUseCase: LoadLiveChannelMediaSourceUseCase,
    private val loadLiveProgramScheduleUseCase: LoadLiveProgramScheduleUseCase,
    private val captionSettingsUseCase: CaptionSettingsUseCase,
    private val logMediaSessionEventUseCase: LogMediaSessionEventUseCase,

    private val loadUserProfileUseCase: LoadUserProfileCase,
private val observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase


): UserEnvironmentViewModel(observeUserEnvironmentUseCase) {
        fun updateUserName(body: JsonObject) {
            // Profile edits go through loadChannelUseCase; none of their outcomes is exposed by
            // this view model.
            loadChannelUseCase.updateUserName(body)
        }
    fun updateEmail(body: JsonObject) {
            loadChannelUseCase.updateEmail(body)
        }



    fun saveProfileImage(body: RequestBody) {
            loadChannelUseCase.saveProfileImage(body)
        }

    fun resendVerificationEmail() {
            loadChannelUseCase.resendEmailVerification()
        }



    /**
     * True only while the profile result is Loading; any Success or Error result turns it false.
     */
    private val isLoading: LiveData<Boolean> =
        source(mediatorOf(), loadUserProfileUseCase.observe()) {
            value = it is Loading
        }



    /**
     * True only for a Success profile result, so a later Loading or Error result turns it back to
     * false.
     */
    private val isSuccess: LiveData<Boolean> =
        source(mediatorOf(), loadUserProfileUseCase.observe()) {
            value = it is Success
        }


    // Emits the loaded media source, or the exception when loading the channel or its source fails.
    val channelDetails: LiveData<Any> =
            source(mediatorOf<Any>(), loadChannelUseCase.observe()) { ch ->
                if (ch is Success) {

                    Log.e("LiveChannelPlaybackView","mediaSource:  ch success ="+ch)
                    // The media source load starts only after the channel result succeeds, because
                    // it needs the loaded channel data as input.
                    loadLiveChannelMediaSourceUseCase.execute(ch.data)
                    // Media source results are merged into this same mediator. A Success passes on
                    // the source itself and an Error passes on its exception, so observers must
                    // check the emitted type.
                    source(this, loadLiveChannelMediaSourceUseCase.observe()) { res ->
                        Log.e("LiveChannelPlaybackView","mediaSource:  ch loadLiveChannelMediaSourceUseCase ="+res)
                        if (res is Success) {
                            value = res.data
                        }
                        if (res is Error) {
                            value = res.exception
                        }
                    }
                }
                else
                if (ch is Error) {
                    // A failed channel load emits its exception directly, and no media source load
                    // is attempted.
                    value = ch.exception
                }



            }



    /**
     * Keeps only successful media sources; errors and channel failures leave the value unchanged.
     */
    private val mediaSource: LiveData<DwidioMediaSource> =
            source(mediatorOf<DwidioMediaSource>(), loadChannelUseCase.observe()) { ch ->
                if (ch is Success) {
                    source(this, loadLiveChannelMediaSourceUseCase.observe()) { res ->
                        if (res is Success) {
                            value = res.data
                        }
                    }
                }
            }

    /**
     * Carries only media source failures; a failed channel load reaches observers through
     * channelDetails instead.
     */
    val errorMessage: LiveData<String> = source(
        mediatorOf<String>(),
        loadLiveChannelMediaSourceUseCase.observe()
    ) {
        if (it is Error) {
            value = it.message
        }
    }



    // Schedule of the first channel of the loaded details; empty when there is none or loading fails.
    val programSchedule: MutableLiveData<List<Program>> = source(
        source(mediatorOf<List<Program>>(
        ), loadChannelUseCase.observe()) { channelRes ->
            if (channelRes is Success) {
                // Only the first channel of the details is used; a Loading channel result changes
                // nothing.
                var firstChannel= channelRes.data.channels.getOrNull(0)
                if (firstChannel!=null){
                    // The schedule result arrives later through the outer source on the schedule
                    // use case's stream, not from this call.
                    loadLiveProgramScheduleUseCase.execute(firstChannel)
                } else {
                    value = emptyList()
                }

            } else if (channelRes is Error) {
                value = emptyList()
            }
        }, loadLiveProgramScheduleUseCase.observe()) { schedRes ->
        if (schedRes is Success) {
            // A successful schedule replaces the list, and a failed one clears it to empty rather
            // than keeping stale programs.
            value = schedRes.data.asList()
        } else if (schedRes is Error) {
            value = emptyList()
        }
    }

        fun startPlayback(stationId: Int, mediaId: Int) {
            Log.e("LiveChannelPlaybackView","start: stationId="+stationId +"   mediaId="+mediaId )

            // Starts the chain above: the channel result drives channelDetails, errorMessage and
            // programSchedule.
            loadChannelUseCase.executeStream(stationId, mediaId)
        }



    fun toggleFavorite(stationId: Int, mediaId: Int, isFav: Boolean) {
        loadChannelUseCase.addRemoveFav(stationId,mediaId,isFav)
    }
        fun startLiveTvSession(vuitPlaybackSession: VuitPlaybackSession) {
            // The live TV flag is set before execute, so the session event is logged with it.
            logMediaSessionEventUseCase.isFromLiveTV(true)
            logMediaSessionEventUseCase.execute(vuitPlaybackSession)
        }

        fun markPauseStart() {
            // Records wall-clock milliseconds; calling again before a reset moves the start later.
            pauseStartTime = System.currentTimeMillis()
            logD(this,""+pauseStartTime)
        }


    fun resetPauseDuration() {
        pauseStartTime = null
        logD(this,"reset pause duration to ${pauseStartTime?.let { System.currentTimeMillis() - it } ?: 0L}")
    }


     fun getPauseDuration(): Long {
        val pauseMadeAt = pauseStartTime
        // For example, a pause marked at 1000 ms and read at 4500 ms gives 3500; with no pause
        // marked, it gives 0.
        val duration = if (pauseMadeAt == null) 0L else System.currentTimeMillis() - pauseMadeAt
        logD(this,""+duration)
        return duration
    }




    fun loadChannelSchedule(channel: Channel) {
        // Loads the schedule for a given channel rather than for the first channel of the loaded
        // details.
        loadLiveProgramScheduleUseCase.executeChannelSc(channel)
    }



    /**
     * Returns the use case's caption setting stream as is; toggleCaptions changes it through the
     * same use case.
     */
    fun observeCaptionSettings(): LiveData<Boolean> = captionSettingsUseCase.observe()

    fun toggleCaptions() {
        captionSettingsUseCase.toggle()
    }



    fun deleteAccount() {
        loadChannelUseCase.deleteUser()
    }


    /**
     * Null means no pause is being timed.
     */
    private var pauseStartTime: Long? = null



    companion object
}
