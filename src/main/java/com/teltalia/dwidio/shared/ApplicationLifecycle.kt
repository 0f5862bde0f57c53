/*
 * Measures how long the app stays in the background, from ON_PAUSE to the next ON_START, and posts
 * a single-use LiveData event when that gap reaches one hour. It must be added as an observer of a
 * lifecycle to receive these callbacks.
 */
package com.teltalia.dwidio.shared

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.teltalia.dwidio.shared.result.SingleUseEvent

class ApplicationLifecycle : LifecycleObserver {
    private val tag = "AppLog:${ApplicationLifecycle::class.java.simpleName}"

    /**
     * One hour in milliseconds: 60*60*1000 = 3,600,000.
     */
    private val timeout = 60*60*1000 /* 1 hr */

    private val mutableTimeoutEvents = MutableLiveData<SingleUseEvent<Any>>()
    /**
     * Time of the last pause, or 0 when there is no pending pause.
     */
    private var sessionEnd: Long = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onSessionPause() {
        Log.d(tag, "paused: ${System.currentTimeMillis()}")
        sessionEnd = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onSessionStart() {
        val now = System.currentTimeMillis()

        // With no pending pause, as on the first start, the gap is taken as 0, so no event fires.
        sessionEnd = if (sessionEnd == 0L) now else sessionEnd
        val sessionDuration = now - sessionEnd
        // The value is cleared so that a later start with no pause between cannot count the same
        // gap again.
        sessionEnd = 0

        // Example: a pause at 1,000 ms and a start at 3,601,000 ms give 3,600,000 ms, which equals
        // the timeout, so the event fires.
        if (sessionDuration >= timeout)
            mutableTimeoutEvents.value = SingleUseEvent(Any())

        Log.d(tag, "paused: ${sessionEnd}  resumed: $now  background duration: ${sessionDuration/1000}")
    }

    fun getTimeoutEvents() : LiveData<SingleUseEvent<Any>> {
        return mutableTimeoutEvents
    }

}
