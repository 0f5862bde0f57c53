/*
 * Fetches demo test points from DwidioApi and exposes them as observable Results of Location
 * lists. A connectivity check runs first, and no request is made when offline. Otherwise each API
 * response given to the source block is mapped to Success or Error and posted.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.NoLocation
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

class DemoRepository constructor( private val dwidioApi: DwidioApi, private val networkManager: NetworkManager) {

    fun getDemoLocations(): LiveData<Result<List<Location>>> {

        // Connectivity is read once, when the method is called. The returned LiveData already
        // holds the Error, so observers get it at once and no network call is made.
        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<Location>>>(
                Error(
                    message = "Network Unavailable",
                    exception = NetworkConnectionUnavailableException()
                )
            )
        }

        return source(mediatorOf(), dwidioApi.getTestPoints()) { response ->
            val result = when (response) {
                is ApiSuccessResponse -> {
                    List(response.body.size) {
                        with(response.body[it]) {
                            // Only when both coordinates are exactly 0.0 does a point become
                            // NoLocation, so (0.0, 12.5) is still a Location. The output keeps the
                            // input's order and size.
                            if (lat == 0.0 && long == 0.0) {
                                NoLocation
                            } else {
                                Location(lat, long, label = dma)
                            }
                        }
                    }
                        .let {
                            Success(it)
                        }
                }
                is ApiEmptyResponse -> Success(emptyList<Location>())
                is ApiErrorResponse -> {
                    // Only the API message is kept, and no exception is attached.
                    Error(
                        response.errorMessage
                    )
                }
            }
            postValue(result)
        }
    }

}
