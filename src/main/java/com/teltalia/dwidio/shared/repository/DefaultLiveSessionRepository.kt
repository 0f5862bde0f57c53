/*
 * Sends log entries to the live logging API while the network is up. Each saveLog call adds its
 * entry to a queue ordered by event timestamp, drains everything queued into a list, logs each
 * event id and sends the list as one request. The response LiveData is observed just once, only to
 * log the processed ids or the error.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.Observer
import com.teltalia.dwidio.model.LogEntry
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.LiveLoggingApi
import com.teltalia.dwidio.shared.api.LogEntriesRequest
import com.teltalia.dwidio.shared.api.LogEntriesResponse
import com.teltalia.dwidio.shared.api.WhiteLabelApi
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.NetworkManager
import java.util.concurrent.PriorityBlockingQueue

class DefaultLiveSessionRepository(
    private val liveLoggingApi: LiveLoggingApi,
    private val whiteLabelApi: WhiteLabelApi,
    private val networkManager: NetworkManager,
    private val session: UserEnvironmentContextProvider,
    private val usPrivacyOptOutPreference: UsPrivacyOptOutPreference,
    private val appExecutors: AppExecutors
) : LiveSessionRepository {
    /**
     * Orders entries earliest first. Timestamps 5 and 9 compare as -1, so the entry at 5 comes
     * first, and equal timestamps compare as 0 with no set order between them. The capacity of 10
     * only sizes the starting array, which grows as needed.
     */
    private val requestHeap = PriorityBlockingQueue<LogEntry>(10, object : Comparator<LogEntry> {
        override fun compare(entry: LogEntry, other: LogEntry):Int {
            return when {
                entry.eventTimestamp < other.eventTimestamp -> -1
                entry.eventTimestamp == other.eventTimestamp -> 0
                else -> 1
            }
        }
    })

    override fun saveLog(entry: LogEntry) {

        // When offline, the entry is returned from here without being queued, so it is never sent
        // later.
        if(!networkManager.connected()) {
            AppLog.ERROR("saveLog failed -- network unavailable")
            return
        }

        requestHeap.add(entry)

        val requestList = mutableListOf<LogEntry>()
        // drainTo removes what it moves, so a drained entry is not picked up by a later call.
        requestHeap.drainTo(requestList)

        requestList.forEach {
            AppLog.VERBOSE(it.eventId, "VuitSessionLog")
        }

        val response = liveLoggingApi.sendLogs(LogEntriesRequest(events = requestList))
        response.observeForever(object : Observer<ApiResponse<LogEntriesResponse>> {
            override fun onChanged(t: ApiResponse<LogEntriesResponse>) {
                // The observer detaches on its first change, so one response is handled and
                // observeForever does not keep the observer attached afterwards.
                response.removeObserver(this)
                when(t) {
                    is ApiSuccessResponse -> t.body.processedIds.forEach {
                        AppLog.DEBUG("processed id $it")
                    }
                    is ApiErrorResponse -> AppLog.DEBUG("logging error ${t.errorMessage}")
                    is ApiEmptyResponse -> AppLog.DEBUG("logging response empty")
                }
            }
        })
    }
}
