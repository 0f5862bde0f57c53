/*
 * A Retrofit interface with only the logevents endpoint, matching DwidioApi.sendLogs, so it can be
 * created on its own.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveLoggingApi {
    @POST("logevents")
    fun sendLogs(@Body body: LogEntriesRequest): LiveData<ApiResponse<LogEntriesResponse>>
}
