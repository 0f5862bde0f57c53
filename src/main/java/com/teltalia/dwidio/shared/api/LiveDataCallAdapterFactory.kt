/*
 * A Retrofit call adapter that turns a call into a LiveData which starts the request when first
 * activated and posts one ApiResponse. The factory checks the declared return type and passes the
 * inner body type on to the adapter. The adapter's LiveData enqueues the call once and maps the
 * answer through apiResponseOf.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets Retrofit services return LiveData<ApiResponse<T>>: the call is made when the LiveData
 * first becomes active, and its answer is posted once as a success, empty or error response.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next adapter factory for any return type that is
        // not LiveData.
        if (getRawType(returnType) != LiveData::class.java) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        // A LiveData holding anything other than a parameterized ApiResponse throws an
        // IllegalArgumentException here, when Retrofit looks up the adapter for that method.
        require(getRawType(responseType) == ApiResponse::class.java && responseType is ParameterizedType) {
            "LiveData must hold an ApiResponse<T>"
        }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, responseType))
    }
}

private class LiveDataCallAdapter<R>(private val bodyType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    override fun responseType(): Type = bodyType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
        private val started = AtomicBoolean(false)

        override fun onActive() {
            // compareAndSet lets the request go out only on the first activation. Later
            // activations get the value that was already posted, not a new request.
            if (started.compareAndSet(false, true)) {
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) {
                        postValue(apiResponseOf(response))
                    }

                    override fun onFailure(call: Call<R>, t: Throwable) {
                        // A failure without a message is reported as "unknown error". A Throwable
                        // that is not an Exception gives a null cause.
                        postValue(ApiErrorResponse(t.message ?: "unknown error", t as? Exception))
                    }
                })
            }
        }
    }
}

private fun <T> apiResponseOf(response: Response<T>): ApiResponse<T> {
    if (!response.isSuccessful) {
        val message = response.errorBody()?.string()
        // The text of the error body takes precedence. A missing or empty body falls back to the
        // HTTP status message.
        return ApiErrorResponse(if (message.isNullOrEmpty()) response.message() else message)
    }
    val body = response.body()
    // A 204 counts as empty even when a body object exists, and so does any null body.
    return if (body == null || response.code() == 204) ApiEmptyResponse() else ApiSuccessResponse(body)
}
