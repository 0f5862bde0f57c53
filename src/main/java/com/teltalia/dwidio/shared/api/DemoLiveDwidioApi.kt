/*
 * Forwards sendLogs to the LiveLoggingApi registered for the environment currently in
 * DemoApiEnvironmentPreference, looked up on each call; a missing map entry makes getValue throw.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.util.Env

class DemoLiveDwidioApi(
    private val endpoints: Map<Env, LiveLoggingApi>,
    val apiEnvironmentPreference: DemoApiEnvironmentPreference
): LiveLoggingApi {

    override fun sendLogs(logEntries: LogEntriesRequest): LiveData<ApiResponse<LogEntriesResponse>> {
        return endpoints.getValue(apiEnvironmentPreference.preference).sendLogs(logEntries)
    }
}
