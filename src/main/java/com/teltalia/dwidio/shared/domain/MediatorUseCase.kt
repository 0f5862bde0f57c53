/*
 * Base for use cases that fill a MediatorLiveData from execute, which callers read through observe
 * as a plain LiveData.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.teltalia.dwidio.shared.result.Result

abstract class MediatorUseCase<in P,R> {

    open val result = MediatorLiveData<Result<R>>()

    abstract fun execute(params: P)

    open fun observe(): LiveData<Result<R>> = result
}
