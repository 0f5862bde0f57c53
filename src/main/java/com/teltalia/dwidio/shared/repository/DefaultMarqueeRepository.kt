/*
 * Fetches the launch notification marquees from the API as a LiveData result, and returns an
 * immediate network Error when offline. A success yields the marquee list, while an empty or error
 * response yields an Error.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class DefaultMarqueeRepository(
    private val dwidioApi: DwidioApi,
    private val networkManager: NetworkManager
) : MarqueeRepository {

    /**
     * The getter runs on every read, so each access checks connectivity again and builds a new
     * LiveData.
     */
    override val launchNotificationMarquee: LiveData<Result<List<Marquee>>> get() {

        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<Marquee>>>(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }

        return source(mediatorOf(), dwidioApi.getMarquees(1022)) { mediator, apiResponse ->
            val result: Result<List<Marquee>> = when(apiResponse) {
                is ApiSuccessResponse -> Success(apiResponse.body)
                is ApiEmptyResponse -> Error("Webservice returned empty response for launch notification")
                is ApiErrorResponse -> Error(apiResponse.errorMessage)
            }
            // postValue may be called from any thread and delivers later on the main thread. If
            // several values are posted before delivery, only the last one reaches observers.
            mediator.postValue(result)
        }

    }

}
