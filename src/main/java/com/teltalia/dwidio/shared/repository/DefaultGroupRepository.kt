/*
 * Fetches lists of Group from DwidioApi for a page, a publisher or a search term, returning each
 * as LiveData of Result. Every method first asks NetworkManager for connectivity and, when
 * offline, returns an Error right away without touching the API. Otherwise the API's LiveData is
 * fed through mediatorOf and singleResultSource, and the lambda translates each API response into
 * a Result.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.model.Group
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
import com.teltalia.dwidio.shared.util.singleResultSource

class DefaultGroupRepository(
        private val dwidioApi: DwidioApi,
        private val networkManager: NetworkManager
        ) : GroupRepository {

    /**
     * A getter, not a stored value, so each read calls getGroups again and starts a new request
     * with a new LiveData.
     */
    override val homeGroups: LiveData<Result<List<Group>>> get() {
        return getGroups(PageId.HOME)
    }

    override fun getGroups(page: Int): LiveData<Result<List<Group>>> {
        // Connectivity is checked once, at call time; offline, a call such as getGroups(2) yields
        // Error("Network Unavailable") with a NetworkConnectionUnavailableException, and
        // dwidioApi.getGroups is never called.
        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<Group>>>(
                Error("Network Unavailable", NetworkConnectionUnavailableException())
            )
        }

        // Success carries the body, an API error keeps only its message with no exception, and an
        // empty response becomes Success(emptyList()) so callers see an empty list rather than an
        // error; a response of any other type posts nothing.
        return mediatorOf<Result<List<Group>>>().singleResultSource(dwidioApi.getGroups(page)) { response ->
            if (response is ApiSuccessResponse) {
                postValue(Success(response.body))
            } else if (response is ApiErrorResponse) {
                postValue(Error(response.errorMessage))
            } else if (response is ApiEmptyResponse) {
                postValue(Success(emptyList()))
            }
        }
    }


    override fun getPublisherGroups(publisherId: Int): LiveData<Result<List<Group>>> {

        // Same offline short-circuit as getGroups, so dwidioApi.getPublisherGroups is not called
        // without a connection.
        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<Group>>>(
                Error("Network Unavailable", NetworkConnectionUnavailableException())
            )
        }

        return mediatorOf<Result<List<Group>>>().singleResultSource(dwidioApi.getPublisherGroups(publisherId)) { response ->
            if (response is ApiSuccessResponse) {
                postValue(Success(response.body))
            } else if (response is ApiErrorResponse) {
                postValue(Error(response.errorMessage))
            } else if (response is ApiEmptyResponse) {
                postValue(Success(emptyList()))
            }
        }
    }

    override fun getSearchGroups(page: Int, search: String): LiveData<Result<List<Group>>> {

        if (!networkManager.connected()) {
            return MutableLiveData<Result<List<Group>>>(
                Error("Network Unavailable", NetworkConnectionUnavailableException())
            )
        }

        // The page and search text go to getSearchTerm unchanged; results map to Result exactly as
        // in getGroups.
        return mediatorOf<Result<List<Group>>>().singleResultSource(dwidioApi.getSearchTerm(page, search)) { response ->
            if (response is ApiSuccessResponse) {
                postValue(Success(response.body))
            } else if (response is ApiErrorResponse) {
                postValue(Error(response.errorMessage))
            } else if (response is ApiEmptyResponse) {
                postValue(Success(emptyList()))
            }
        }
    }
}
