/*
 * Serves one show as an observable Result: without a network connection it returns an error at
 * once, and otherwise it maps the API's response LiveData to Loading, Success or Error.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.singleResultSource

internal class DefaultShowRepository(
    private val dwidioApi: DwidioApi,
    private val networkManager: NetworkManager
) : ShowRepository {

    override fun getShow(id: Int): LiveData<Result<Show>> {
        // The connectivity check runs before any API call, so offline requests never reach the
        // service and the returned LiveData already holds the error.
        if (!networkManager.connected())
            return MutableLiveData<Result<Show>>(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        return mediatorOf<Result<Show>>().singleResultSource(dwidioApi.getShow(id)) { response: ApiResponse<Show> ->
            value = Loading
            postValue(
                when (response) {
                    is ApiSuccessResponse -> Success(response.body)
                    is ApiEmptyResponse -> Error("webservice returned empty response for show with id $id")
                    is ApiErrorResponse -> Error(response.errorMessage)
                }
            )
        }
    }
}
