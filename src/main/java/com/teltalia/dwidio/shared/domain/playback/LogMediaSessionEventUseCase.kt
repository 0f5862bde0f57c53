/*
 * Drains a playback session's event queue in order and saves each logged playback event to either
 * the live or the regular session repository. It also manages a repeating job that pushes the
 * current program or content name as the ad context. The job is started on resume for live channel
 * or live event sources and cancelled for other sources or on pause, and the context is also sent
 * once in the background on initializing. Logs go to the live repository only after
 * isFromLiveTV(true), and the job field is kept between calls, so one execute may cancel a job
 * scheduled by an earlier one.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.AbandonEvent
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.Initializing
import com.teltalia.dwidio.model.LoggedPlaybackEvent
import com.teltalia.dwidio.model.Paused
import com.teltalia.dwidio.model.ResumeEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.LiveSessionRepository
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.util.AppLog
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LogMediaSessionEventUseCase(
    private val sessionRepository: SessionRepository,
    private val liveSessionRepository: LiveSessionRepository,
    private val appExecutors: AppExecutors
) : MediatorUseCase<VuitPlaybackSession, SingleUseEvent<Any>>() {

    /**
     * Handle of the repeating ad context task. It is kept between execute calls so that a later
     * event can cancel it.
     */
    private var adContextJob: ScheduledFuture<*>? = null
    private var isFromLiveTV = false

    override fun execute(params: VuitPlaybackSession) {
        val eventQueue = params.eventQueue
        val source = params.mediaSource
        // Events are removed as they are handled, so breaking on an End or Abandon event leaves
        // any later events in the queue for a subsequent call.
        while (!eventQueue.isEmpty()) {
            val event = eventQueue.remove()
            // Only LoggedPlaybackEvent instances are persisted. Other events still drive the ad
            // context steps below.
            when (event) {
                is LoggedPlaybackEvent -> {
                    if (isFromLiveTV) {
                        liveSessionRepository.saveLog(event)
                    } else {
                        sessionRepository.saveLog(event)
                    }
                }
            }
            val isLiveChannel = source is LiveChannelSessionResults
            val isLiveEvent = source is LoadLiveEventStreamResults
            // By operator precedence this reads as (not live channel and not live event) or
            // paused. Sources outside the two live types therefore cancel on every event, while
            // live sources cancel only on pause.
            if (!isLiveChannel && !isLiveEvent || event is Paused) {
                (adContextJob != null && !adContextJob!!.isCancelled).let {
                    adContextJob?.cancel(false)
                    adContextJob = null
                    if (it) {
                        AppLog.DEBUG("canceled ad context job")
                    }
                }
            }
            // Stopping here also skips the scheduling and initializing steps below for this event.
            if (event is EndEvent || event is AbandonEvent) {
                break
            }
            // While live playback runs, the ad context is refreshed periodically
            if (isLiveChannel && event is ResumeEvent) {
                AppLog.DEBUG("scheduling ad context")
                // Any earlier job is cancelled first, so repeated resumes leave only one scheduled
                // task.
                adContextJob?.cancel(false)
                adContextJob = null
                adContextJob =
                    appExecutors.scheduler.scheduleWithFixedDelay({
                        sessionRepository.setAdContext(
                            (source as LiveChannelSessionResults).program.name
                        )

                    }, 0L, 300000L, TimeUnit.MILLISECONDS)

            } else if (isLiveEvent && event is ResumeEvent) {
                AppLog.DEBUG("scheduling ad context")
                adContextJob?.cancel(false)
                adContextJob = null
                adContextJob =
                    appExecutors.scheduler.scheduleWithFixedDelay({
                        sessionRepository.setAdContext(
                            (source as LoadLiveEventStreamResults).contentName

                        )
                    }, 0L, 300000L, TimeUnit.MILLISECONDS)

            }
            // On initializing, the ad context is sent once on the network executor, before any
            // periodic job that a later resume would start.
            if(isLiveEvent && event is Initializing){
                appExecutors.networkIO.execute {

                    sessionRepository.setAdContext(
                        (source as LoadLiveEventStreamResults).contentName

                    )
                }
            } else if (isLiveChannel && event is Initializing) {
                appExecutors.networkIO.execute {
                    sessionRepository.setAdContext(
                        (source as LiveChannelSessionResults).program.name
                    )
                }
            }
        }
    }

    /**
     * Chooses which repository later execute calls save logged events to. It has no effect on ad
     * context handling.
     */
    fun isFromLiveTV(isFromLiveTV: Boolean) {
        this.isFromLiveTV = isFromLiveTV
    }
}
