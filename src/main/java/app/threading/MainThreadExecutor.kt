package app.threading

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import java.util.concurrent.Executor

/**
 * Runs tasks on a supplied background Executor or posts them to a Handler on the given Looper.
 */
open class MainThreadExecutor constructor(
    private val mainLooper: Looper,
    private val backgroundExecutor: Executor
) {

    /**
     * Created on first post as an asynchronous Handler.
     */
    private val mainHandler: Handler by lazy { HandlerCompat.createAsync(mainLooper) }

    fun executeOnBackground(runnable: Runnable) {
        backgroundExecutor.execute(runnable)
    }

    fun postToMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    companion object;
}
