/*
 * Builds a live channel media source by chaining two LiveData sources into the mediator result.
 * The first gives the channel's current program and the second the stream URL. execute resets
 * result to Loading and rebuilds both sources, then attaches only the schedule source. Once that
 * source yields Success or Error, the stream source is attached; after an Error, EmptyProgram
 * stands in. While observed, the schedule source reschedules itself to refresh shortly after each
 * program ends. Each repository LiveData is observed only until its first non-Loading value.
 */
package com.teltalia.dwidio.shared.domain.playback

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.EmptyProgram
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.model.millisRemaining
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.ScheduleRepository
import com.teltalia.dwidio.shared.repository.StreamRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.logD
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

const val TAG = "LoadLiveChannel"

class LoadLiveChannelMediaSourceUseCase(val streamRepository: StreamRepository, val scheduleRepository: ScheduleRepository, val appExecutors: AppExecutors) : MediatorUseCase<LiveTvDetails, DwidioMediaSource>() {

  /**
   * Both start as empty MutableLiveData so the first execute can call removeSource on them before
   * any real source exists.
   */
  private var streamSrc: LiveData<Result<Stream>> = MutableLiveData()
  private var schedSrc: LiveData<Result<Program>> = MutableLiveData()

  override fun execute(params: LiveTvDetails) {
    Log.e(TAG, "mediaSource:  execute =$params")
    // Detaching the previous sources first keeps values from an earlier call from reaching result.
    result.removeSource(streamSrc)
    result.removeSource(schedSrc)
    result.value = Loading
    streamSrc = createLiveStreamSource(params)
    schedSrc = createLiveScheduleSource(params)
    executeScheduleSource(params)
  }

  private fun executeScheduleSource(details: LiveTvDetails) {
    result.removeSource(schedSrc)
    // Every schedule value detaches the stream source and reattaches it through
    // executeStreamSource. That pairs the stream with the newest program, and the stream source
    // refetches when it becomes active again.
    result.addSource(schedSrc) { res ->
      result.removeSource(streamSrc)
      Log.e(TAG, "mediaSource:  executeScheduleSource =$res")
      when (res) {
        // Loading is ignored here because execute has already set result to Loading.
        Loading -> Unit
        is Error -> executeStreamSource(details, EmptyProgram)
        is Success -> executeStreamSource(details, res.data)
      }
    }
  }

  private fun createLiveScheduleSource(details: LiveTvDetails): LiveData<Result<Program>> {
    return object : LiveData<Result<Program>>() {

      /**
       * The pending refresh, kept so a new one or going inactive can cancel it.
       */
      var updateJob: ScheduledFuture<*>? = null

      override fun onInactive() {
        // cancel(false) stops a job still waiting but does not interrupt one already running.
        updateJob?.cancel(false)
        updateJob = null
      }

      override fun onActive() {
        this.refreshSchedule()
      }

      private fun refreshSchedule() {
        Log.e(TAG, "mediaSource:  active liveSchedule=$details")
        val liveSchedule = this
        // Only the first channel is used for Live TV
        details.channels.firstOrNull()?.run {
          // Listen for the schedule for this channel
          with (scheduleRepository.getSchedule(scheduleUrls.v4 ?: "")) {
            val observer = object : Observer<Result<Program>> {
              override fun onChanged(result: Result<Program>?) {
                // Unsubscribing after the first real reply makes each refresh a single fetch.
                if (result !is Loading) {
                  this@with.removeObserver(this)
                }
                when (result) {
                  is Error -> liveSchedule.value = result
                  is Success -> {
                    // Follows the next links until null and keeps the first program with time
                    // left. For example, if program A has ended and program B has 10 minutes
                    // remaining, B is chosen. If none is found, the result is null.
                    val newValue = generateSequence(result.data as Program?) {
                      it.next
                    }.find { program -> program.millisRemaining > 0 }

                    newValue?.takeIf { liveSchedule.hasActiveObservers() }?.let {
                      // When the new program ends, fetch a new schedule and update the values; a
                      // reply while nobody observes schedules nothing, and one job replaces another.
                      updateJob?.cancel(false)
                      // endTime is in seconds, so the delay is one second past the program's end.
                      // For example, a program ending 60 s from now gives 61000 ms.
                      updateJob = appExecutors.scheduler.schedule(
                          {
                            // The refresh runs on the main thread because it sets LiveData values
                            // directly.
                            appExecutors.mainThread.execute {
                              logD("running schedule update job")
                              refreshSchedule()
                            }
                          },
                          (it.endTime * 1000L) + 1000L - System.currentTimeMillis(),
                          TimeUnit.MILLISECONDS
                      )
                    }

                    val program = newValue ?: EmptyProgram
                    // Only post if value changes
                    if (liveSchedule.value !is Success || (liveSchedule.value as Success<Program>).data.id != program.id) {
                      liveSchedule.value = Success(
                          program
                      )
                    }
                  }
                  else -> {}
                }
              }
            }
            // observeForever lets the fetch proceed outside any lifecycle; the observer removes
            // itself in onChanged.
            this.observeForever(observer)
          }
        }
      }
    }
  }

  private fun createLiveStreamSource(details: LiveTvDetails): LiveData<Result<Stream>> {
    return object : LiveData<Result<Stream>>() {

      override fun onActive() {
        super.onActive()
        Log.e(TAG, "mediaSource:  active=$details")
        val liveStream = this
        // A new stream request is made each time this source gains its first active observer.
        with (streamRepository.getStream(details.stationId, details.mediaId)) {
          val observer = object : Observer<Result<Stream>> {
            override fun onChanged(t: Result<Stream>) {
              if (t !is Loading) {
                this@with.removeObserver(this)
              }
              // Loading is forwarded too, so executeStreamSource can put result back into Loading.
              liveStream.value = t
            }
          }
          this.observeForever(observer)
        }
      }

    }
  }

  private fun executeStreamSource(details: LiveTvDetails, program: Program) {
    // On Success, result holds the channel details, the chosen program and the stream URL
    // together.
    result.addSource(streamSrc) { res ->
      Log.e(TAG, "mediaSource:  executeStreamSource =$res")
      when (res) {
        Loading -> result.value = Loading
        is Error -> result.value = res
        is Success -> result.value = Success(LiveChannelSessionResults(details, program, res.data.url))
      }
    }
  }

}
