/*
 * Holds the app's shared thread pools and builds them on first read of executors: a single-thread
 * disk executor, a three-thread network pool, a main-thread executor and a one-thread scheduler.
 * Later reads return the stored instance rather than creating new pools.
 */
package com.teltalia.dwidio.shared

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Global executor pools for the whole application.
 */
class AppExecutors(
    val diskIO: Executor,
    val networkIO: Executor,
    val mainThread: Executor,
    val scheduler: ScheduledExecutorService) {
    companion object {
        private var instance: AppExecutors? = null

        val executors: AppExecutors
            get() {
                // The null check is not synchronized, so two threads reading executors at the same
                // moment can each build a set of pools.
                if (instance == null) {
                    // A single thread runs disk tasks one at a time, in the order they were
                    // submitted.
                    val diskIO = Executors.newSingleThreadExecutor()
                    val threadPoolSize = 3

                    val networkIO = Executors.newFixedThreadPool(threadPoolSize)
                    // Runnables are posted to a Handler on the main Looper, so they run on the UI
                    // thread after the work already queued there.
                    val mainThread = object : Executor {
                        private val handler = Handler(Looper.getMainLooper())

                        override fun execute(command: Runnable) {
                            handler.post(command)
                        }
                    }
                    // One thread runs every scheduled task, so a long task delays the next ones.
                    val scheduler = Executors.newScheduledThreadPool(1)
                    instance = AppExecutors(diskIO, networkIO, mainThread, scheduler)
                }
                return instance!!
            }
    }
}
