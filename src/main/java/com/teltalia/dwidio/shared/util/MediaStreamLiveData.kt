package com.teltalia.dwidio.shared.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.shared.result.Result

/**
 * The stream that [request] loads; the request is made when the first observer arrives.
 */
class MediaStreamLiveData(private val request: () -> LiveData<Result<Stream>>) : MediatorLiveData<Result<Stream>>() {
    /**
     * Ensures the request runs at most once per instance, even when observers leave and come back.
     */
    private var requested = false

    override fun onActive() {
        if (!requested) {
            requested = true
            // Each value from the request is forwarded unchanged, including non-success results.
            addSource(request()) { value = it }
        }
        super.onActive()
    }
}
