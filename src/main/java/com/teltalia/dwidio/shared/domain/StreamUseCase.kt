package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.teltalia.dwidio.shared.result.Result

/**
 * Subclasses push results into the shared MediatorLiveData; observers all see the same instance.
 */
abstract class StreamUseCase<in P, R> {
    protected open val result = MediatorLiveData<Result<R>>()

    /**
     * Loads the stream of the given station's media into result.
     */
    abstract fun executeStream(stationId: P, mediaId: P)

    open fun observe() : LiveData<Result<R>> = result

}
