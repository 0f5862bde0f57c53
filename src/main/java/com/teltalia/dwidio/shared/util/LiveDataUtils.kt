package com.teltalia.dwidio.shared.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success

fun <T> mediatorOf(): MediatorLiveData<T> = MediatorLiveData()

/**
 * Adds [liveData] as a source of this mediator, replacing its earlier handler if it was one; each
 * value is handed to [onChanged] with the mediator as receiver. Returns the mediator, so sources
 * can be chained.
 */
fun <T, S> MediatorLiveData<T>.source(liveData: LiveData<S>, onChanged: MediatorLiveData<T>.(S) -> Unit): MediatorLiveData<T> {
    // Removing first lets the same source be re-added with a new handler. MediatorLiveData rejects
    // re-adding a source with a different observer.
    removeSource(liveData)
    addSource(liveData) { onChanged(this, it) }
    return this
}

/** The same, for handlers that take the mediator as their first argument. */
@JvmName("sourceWithMediator")
fun <T, S, M : MediatorLiveData<T>> M.source(liveData: LiveData<S>, onChanged: (M, S) -> Unit): M {
    removeSource(liveData)
    addSource(liveData) { onChanged(this, it) }
    return this
}

/**
 * Non-extension forms with their own JVM names, so each overload can be picked from Java.
 */
@JvmName("sourceOf")
fun <T, S> source(mediator: MediatorLiveData<T>, liveData: LiveData<S>, onChanged: MediatorLiveData<T>.(S) -> Unit): MediatorLiveData<T> =
    mediator.source(liveData, onChanged)

@JvmName("sourceOfMediator")
fun <T, S, M : MediatorLiveData<T>> source(mediator: M, liveData: LiveData<S>, onChanged: (M, S) -> Unit): M =
    mediator.source(liveData, onChanged)

/** Like [source], but the source is removed after its first value. */
fun <T, S> MediatorLiveData<T>.singleResultSource(liveData: LiveData<S>, onChanged: MediatorLiveData<T>.(S) -> Unit): MediatorLiveData<T> {
    removeSource(liveData)
    addSource(liveData) {
        // Removed before the handler runs, so a handler that adds the same source again is not
        // undone by this removal.
        removeSource(liveData)
        onChanged(this, it)
    }
    return this
}

@JvmName("singleResultSourceWithMediator")
fun <T, S, M : MediatorLiveData<T>> M.singleResultSource(liveData: LiveData<S>, onChanged: (M, S) -> Unit): M =
    apply { singleResultSource(liveData) { value: S -> onChanged(this@apply, value) } }

@JvmName("singleResultSourceOf")
fun <T, S> singleResultSource(mediator: MediatorLiveData<T>, liveData: LiveData<S>, onChanged: MediatorLiveData<T>.(S) -> Unit): MediatorLiveData<T> =
    mediator.singleResultSource(liveData, onChanged)

@JvmName("singleResultSourceOfMediator")
fun <T, S, M : MediatorLiveData<T>> singleResultSource(mediator: M, liveData: LiveData<S>, onChanged: (M, S) -> Unit): M =
    mediator.singleResultSource(liveData, onChanged)

/** The data of each Success, mapped by [map]; other results are not passed on. */
fun <T, R> LiveData<Result<T>>.success(map: (T) -> R): LiveData<R> =
    mediatorOf<R>().source(this) { if (it is Success) value = map(it.data) }

fun <T> LiveData<Result<T>>.success(): LiveData<T> = success { it }

/**
 * Thin wrappers over Transformations, so they keep its behaviour: nothing is computed until the
 * result is observed.
 */
fun <X, Y> LiveData<X>.switchMap(switch: (X) -> LiveData<Y>): LiveData<Y> =
    Transformations.switchMap(this, switch)

fun <X, Y> LiveData<X>.transform(map: (X) -> Y): LiveData<Y> =
    Transformations.map(this, map)
