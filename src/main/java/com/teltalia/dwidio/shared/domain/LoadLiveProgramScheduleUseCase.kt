/*
 * Publishes the currently airing program from a schedule and keeps it current. execute() or
 * executeChannelSc() replaces the mediator's source with a ScheduleSource for the chosen schedule
 * URL. While it has observers, that source watches the repository schedule, walks past programs
 * that have already ended, and emits the one still running. It also schedules a refresh for the
 * moment that program ends. Losing its last observer detaches the repository feed and cancels the
 * pending refresh.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.Channels
import com.teltalia.dwidio.model.EmptyProgram
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.millisRemaining
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.repository.ScheduleRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LoadLiveProgramScheduleUseCase(
    val scheduleRepository: ScheduleRepository,
    val appExecutors: AppExecutors
) : MediatorUseCase<Channels, Program>() {

    private var src: LiveData<Result<Program>> = MutableLiveData()

    override fun execute(params: Channels) {
        this.result.removeSource(src)
        this.result.value = Loading
        src = getScheduleSource(params.scheduleUrls.v4)
        this.result.addSource(src) {
            this.result.value = it
        }
    }


    fun executeChannelSc(params: Channel) {
        result.removeSource(src)
        result.value = Loading

        // The URL comes from the channel's scheduleUrls map under the "v4" key; a missing key
        // yields an empty URL.
        val url = params.scheduleUrls["v4"]
        src = getScheduleSource(url ?: "")
        result.addSource(src) {
            result.value = it
        }
    }

    private fun getScheduleSource(url: String): LiveData<Result<Program>> {
        return ScheduleSource(url)
    }

    private inner class ScheduleSource(url: String) : LiveData<Result<Program>>() {
        /**
         * The repository LiveData is fetched once per ScheduleSource and reused by every refresh.
         */
        val schedSrc: LiveData<Result<Program>> = scheduleRepository.getSchedule(url)
        val program: MediatorLiveData<Result<Program>> = mediatorOf()
        var scheduledUpdate: ScheduledFuture<*>? = null
        /**
         * Logs each state and republishes it as this source's own value.
         */
        val observer = { value: Result<Program> ->
            when (value) {
                is Loading -> AppLog.DEBUG("schedule loading", this@LoadLiveProgramScheduleUseCase.javaClass.simpleName)
                is Error -> AppLog.DEBUG("schedule error ${value.message}", this@LoadLiveProgramScheduleUseCase.javaClass.simpleName)
                is Success -> AppLog.DEBUG("schedule success", this@LoadLiveProgramScheduleUseCase.javaClass.simpleName)
            }

            this.value = value
        }

        // Single wrapper instance so the same observer can be removed again
        private val programObserver = Observer<Result<Program>> { observer(it) }

        override fun onActive() {
            refreshSchedule()
            program.observeForever(programObserver)
        }

        override fun onInactive() {
            program.removeObserver(programObserver)
            program.removeSource(schedSrc)
            // cancel(false) does not interrupt a refresh task that is already running.
            scheduledUpdate?.cancel(false)
            scheduledUpdate = null
        }

        fun refreshSchedule() {
            // Removing the source first keeps the same schedSrc from being attached twice across
            // repeated refreshes.
            program.removeSource(schedSrc)
            program.value = Loading
            program.source(schedSrc) {
                when (it) {
                    is Success -> {
                        var curProgram = it.data
                        // E.g. if the first program has 0 ms left and its next has 90000 ms, the
                        // loop settles on the second, and the log below reports 90 seconds;
                        // running off the end of the chain gives EmptyProgram.
                        while (curProgram !is EmptyProgram && curProgram.millisRemaining <= 0)
                            curProgram = curProgram.next ?: EmptyProgram

                        // No timer is set once the schedule is exhausted, so refreshes stop until
                        // the source becomes active again.
                        if (curProgram !is EmptyProgram) {
                            logD("scheduling program update for ${(curProgram.millisRemaining / 1000)} seconds from now")
                            scheduledUpdate =
                                appExecutors.scheduler.schedule(
                                    {
                                        logD("schedule update running")
                                        // The timer fires on the scheduler thread, so the refresh
                                        // is posted to the main thread, where LiveData values may
                                        // be set.
                                        appExecutors.mainThread.execute {
                                            refreshSchedule()
                                        }
                                    }, curProgram.millisRemaining, TimeUnit.MILLISECONDS
                                )
                        }

                        // EmptyProgram is also delivered as a Success when no program has time
                        // left.
                        value = Success(curProgram)
                    }
                    is Error -> value = it
                    is Loading -> value = it
                }
            }
        }
    }
}
