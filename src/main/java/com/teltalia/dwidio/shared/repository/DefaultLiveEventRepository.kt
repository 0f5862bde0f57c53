/*
 * Exposes live events from the remote API as LiveData results: one event by content id, and the
 * list of live events from the first group of the live-events page. Each request checks
 * connectivity first. When offline, it returns an already-filled LiveData holding a network Error
 * and does not call the API. Otherwise the callback of source maps each success, error or empty
 * API response to a Success or an Error and sets it on a new mediator.
 */
package com.teltalia.dwidio.shared.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.PageId
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class DefaultLiveEventRepository(
    private val dwidioApi: DwidioApi,
    private val networkManager: NetworkManager
) : LiveEventRepository {

    companion object {
        const val TAG = "LiveEventRepository"
    }

    override fun getLiveEvent(contentId: Int): LiveData<Result<LiveEvent>> {
        Log.e(TAG, "getLiveEvent: called $contentId")
        // The returned LiveData already holds the Error, so observers receive it as soon as they
        // attach.
        if (!networkManager.connected()) {
            return MutableLiveData<Result<LiveEvent>>(
                Error("Network Unavailable", NetworkConnectionUnavailableException())
            )
        }

        return source(mediatorOf(), dwidioApi.getLiveEvent(contentId)) { mediator, response ->
            val result = when (response) {
                is ApiSuccessResponse -> Success(response.body)
                is ApiErrorResponse -> Error(response.errorMessage)
                is ApiEmptyResponse -> Error("service returned empty response for live event with contentId: $contentId")
            }
            mediator.value = result
        }
    }

    /**
     * As a custom getter, this runs again on every read, repeating the connectivity check and
     * building a new LiveData each time.
     */
    override val liveEvents: LiveData<Result<List<LiveEvent>>> get() {

        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<LiveEvent>>>(
                Error("Network Unavailable", NetworkConnectionUnavailableException())
            )
        }

        return source(mediatorOf(), dwidioApi.getGroups(PageId.LIVE_EVENTS)) { mediator, response ->
            val result  = when (response) {
                is ApiSuccessResponse -> {
                    // Only the first group is read. A body of [] has no group and ends in an
                    // Error, and with two groups only the first group's live events are returned.
                    val liveEventGroup = response.body.firstOrNull()
                    val liveEvents = liveEventGroup?.liveEvents
                    // A success with no group, or with null live events, is reported with the same
                    // message as an empty response.
                    if (liveEventGroup != null && liveEvents != null) {
                        Success(liveEvents)
                    } else {
                        Error("service returned empty response for live events list")
                    }
                }
                is ApiErrorResponse -> Error(response.errorMessage)
                is ApiEmptyResponse -> Error("service returned empty response for live events list")
            }
            mediator.value = result
        }
    }

}
