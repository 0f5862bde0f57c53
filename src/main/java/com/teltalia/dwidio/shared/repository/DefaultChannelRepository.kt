/*
 * Implements ChannelRepository on top of DwidioApi, checking NetworkManager.connected() before
 * every request. Write operations (favorites, account deletion, email, user name, profile image)
 * start an API call, observe its LiveData once and only log errors or empty replies; nothing
 * reaches the caller. Read operations wrap an API LiveData with mediatorOf().source(...) and
 * translate each ApiResponse into Success or Error. All channel lookups are built on getChannels,
 * which keeps only the first group returned by getGroups, and then filter its channel list. When
 * offline, reads return a MutableLiveData that already holds an Error carrying
 * NetworkConnectionUnavailableException.
 */
package com.teltalia.dwidio.shared.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.Licensee
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source
import okhttp3.RequestBody

/**
 * Keeps no mutable state beyond the two constructor dependencies, so every call builds its own
 * LiveData and its own observer or mediator.
 */
class DefaultChannelRepository(
    private val dwidioApi: DwidioApi,
    private val networkManager: NetworkManager
) :
    ChannelRepository {
    /**
     * Sends elementId and groupTypeId to dwidioApi.addFavoriteItem and returns at once, so the
     * caller gets no result; the outcome only appears in the log.
     */
    override fun addToFav(groupTypeId: Int, elementId: Int, favorite: Boolean) {
        Log.e(TAG, "addToFav: called...1")
        // When offline, the method returns before touching the API, so no request is made and no
        // observer is registered.
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "addToFav: called...2")
        // For elementId 12 and groupTypeId 3, the body becomes {"elementId":12,"groupTypeId":3};
        // removeFav builds the same shape.
        val jsonObject = JsonObject()
        jsonObject.addProperty("elementId", elementId)
        jsonObject.addProperty("groupTypeId", groupTypeId)

        val favResponse = dwidioApi.addFavoriteItem(jsonObject)
        // observeForever needs no lifecycle owner, so the reply is handled even when no screen is
        // active; LiveData requires this call to run on the main thread.
        favResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "addToFav: called...3 $response")
                // Removing itself first makes this a one-shot observer: only the first response is
                // handled, and the LiveData stops referencing it, so later emissions are not
                // logged again.
                favResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse -> {
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                    }
                }

            }

        })
    }

    /**
     * Same one-shot pattern as addToFav, but the request carries no body and targets
     * dwidioApi.deleteUser.
     */
    override fun deleteUser() {
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")


        val deleteResponse = dwidioApi.deleteUser()
        deleteResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 11 $response")
                deleteResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse ->
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                }

            }

        })
    }

    /**
     * Asks dwidioApi.resendEmailVerification with no arguments and handles only the first reply,
     * logging error and empty outcomes.
     */
    override fun resendEmailVerification() {

        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")


        val resendResponse = dwidioApi.resendEmailVerification()
        resendResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 22 $response")
                resendResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse ->
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                }

            }

        })
    }

    /**
     * Forwards the caller's multipart-ready RequestBody unchanged to dwidioApi.saveProfileImage;
     * its content type and encoding are set by the caller.
     */
    override fun saveProfileImage(image: RequestBody) {
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")

        val saveResponse = dwidioApi.saveProfileImage(image)
        saveResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 33 $response")
                saveResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse ->
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                }

            }
        })
    }

    /**
     * Passes the caller-built JsonObject straight to dwidioApi.updateEmail, so the field names the
     * server expects must already be in it.
     */
    override fun updateEmail(jsonObject: JsonObject) {
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")


        val updateResponse = dwidioApi.updateEmail(jsonObject)
        updateResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 44 $response")
                updateResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse ->
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                }

            }

        })
    }

    /**
     * Mirrors updateEmail, sending the caller's JsonObject unchanged to dwidioApi.updateUserName.
     */
    override fun updateUserName(jsonObject: JsonObject) {
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")

        val updateResponse = dwidioApi.updateUserName(jsonObject)
        updateResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 55 $response")
                updateResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse ->
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                }

            }

        })
    }


    /**
     * Counterpart of addToFav, with the same two keys sent to dwidioApi.removeFavoriteItem and the
     * same one-shot logging observer.
     */
    override fun removeFav(groupTypeId: Int, elementId: Int, favorite: Boolean) {
        Log.e(TAG, "removeFav: called...1")
        if (!networkManager.connected()) {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
            return
        }
        Log.e(TAG, "removeFav: called...2")
        val jsonObject = JsonObject()
        jsonObject.addProperty("elementId", elementId)
        jsonObject.addProperty("groupTypeId", groupTypeId)

        val favResponse = dwidioApi.removeFavoriteItem(jsonObject)

        favResponse.observeForever(object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>) {
                Log.e(TAG, "removeFav: called...3 00 $response")
                favResponse.removeObserver(this)
                when (response) {
                    is ApiSuccessResponse -> {
                        // nothing to do on success
                    }

                    is ApiErrorResponse -> {
                        AppLog.DEBUG("logging error ${response.errorMessage}")
                    }

                    is ApiEmptyResponse -> {
                        AppLog.DEBUG(
                            "logging response empty"
                        )
                    }
                }

            }

        })

    }

    /**
     * Offline, the returned LiveData already holds an Error; online, it stays empty until the
     * user-details reply arrives and is translated.
     */
    override fun getUserInfo(): LiveData<Result<UserInfoResponse>> {
        Log.e(TAG, "getUserInfo: called..........1")
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        Log.e(TAG, "getUserInfo: called...2")
        // The callback given to source receives the mediator and each value from getUserDetails,
        // and it decides what the mediator publishes.
        var userInfo = mediatorOf<Result<UserInfoResponse>>().source(dwidioApi.getUserDetails()) { mediator, it ->
            Log.e(TAG, "getUserInfo: it $it")
            // Success wraps the body as is; the error branch keeps only errorMessage, so the
            // exception is logged but not attached to the Error.
            val result: Result<UserInfoResponse> = when (it) {
                is ApiSuccessResponse -> Success(it.body)


                is ApiErrorResponse -> {
                    Log.e(TAG, "getUserInfo: ${it.exception}")
                    Error(message = (it.errorMessage))
                }

                is ApiEmptyResponse -> Error(message = ("service returned empty response "))
            }
            Log.e(TAG, "getUserInfo:postValue:$result ")
            // postValue delivers on the main thread later; if several values are posted before it
            // runs, only the last one reaches observers.
            mediator.postValue(result)
        }
        // Because the reply is asynchronous and postValue is deferred, the value logged here is
        // normally still unset.
        Log.e(TAG, "getUserInfo: ax:${userInfo.value}")
        return userInfo;
    }

    /**
     * Looks up one channel by mediaId in the list from getChannels, re-emitting Loading and Error
     * states unchanged.
     */
    override fun getChannel(mediaId: Int): LiveData<Result<Channel>> {
        Log.e(TAG, "getChannel: mediaid ${mediaId}")
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        Log.e(TAG, "getChannel: mediaid return value")
        // Calls getChannels anew, so each lookup issues its own getGroups call and nothing is
        // shared between lookups.
        return mediatorOf<Result<Channel>>().source(getChannels()) { mediator, it ->
            Log.e(TAG, "getChannel: it ${it}")
            mediator.postValue(when (it) {

                is Success -> {
                    Log.e(TAG, "getChannel: success ${it.data}")
                    // find returns the first match: with channel mediaIds [3, 7, 7] and mediaId 7,
                    // the first channel with 7 is chosen; with none, the result is an Error naming
                    // the id.
                    it.data.find { channel ->
                        channel.mediaId == mediaId
                    }?.let { channel: Channel ->
                        Success(channel)
                    } ?: Error("Channel not found for media id $mediaId")
                }

                is Loading -> Loading
                is Error -> {
                    Log.e(TAG, "getChannel: error ${it.message}")
                    Log.e(TAG, "getChannel: ${it.exception}")
                    // The upstream Error is passed through as is, so its message and exception
                    // reach the caller unchanged.
                    it
                }
            })
        }
    }

    /**
     * A channel matches a licensee only when both its parentStationId equals licensee.stationId
     * and its name equals licensee.callSign.
     */
    override fun getChannelByLicensee(licensee: Licensee): LiveData<Result<Channel>> {
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        // Unlike the sibling lookups, this uses setValue, which updates observers immediately but
        // must be called on the main thread.
        return mediatorOf<Result<Channel>>().source(getChannels()) { mediator, it ->
            mediator.setValue(when (it) {
                is Success -> {

                    // Example: for stationId 40 and callSign "ABC", a channel with parentStationId
                    // 40 and name "abc" does not match, because the name comparison is
                    // case-sensitive.
                    it.data.find { channel ->
                        channel.parentStationId == licensee.stationId && channel.name == licensee.callSign
                    }?.let { channel ->
                        Success(channel)
                    } ?: Error("Channel not found for licensee with call sign ${licensee.callSign}")
                }

                is Loading -> Loading
                is Error -> it
            })
        }
    }

    /**
     * Matches on the channel's own stationId rather than parentStationId, so it can return a
     * different channel than getChannelByLicensee for the same number.
     */
    override fun getChannelByStationId(stationId: Int): LiveData<Result<Channel>> {
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        return mediatorOf<Result<Channel>>().source(getChannels()) { mediator, it ->
            mediator.postValue(when (it) {
                is Success -> {
                    it.data.find { channel ->
                        channel.stationId == stationId
                    }?.let { channel ->
                        Success(channel)
                    } ?: Error("Channel not found for station id $stationId")
                }

                is Loading -> Loading
                is Error -> it
            })
        }
    }

    /**
     * Fetches live-stream details for stationId and tags the result with both requested ids before
     * publishing it.
     */
    override fun getLiveStreamInfo(stationId: Int, mediaId: Int): LiveData<Result<LiveTvDetails>> {
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        // The station id is sent to the API as a string; mediaId is not sent and is only used to
        // label the returned body.
        return mediatorOf<Result<LiveTvDetails>>().source(dwidioApi.getLiveTvStreamStaticAPI(stationId.toString())) { mediator, it ->
            Log.e(TAG, "getChannels:   CHECK RES =" + it)

            mediator.postValue(when (it) {
                is ApiSuccessResponse -> {
                    Log.e(TAG, "getChannels:   success =" + it.body)
                    // The returned body is changed in place, so its stationId and mediaId always
                    // equal the arguments, whatever the server reported.
                    it.body.stationId=stationId
                    it.body.mediaId=mediaId
                    Success(it.body)
                }

                is ApiEmptyResponse -> {
                    // The "empty -" and "error -" prefixes tell the two failure kinds apart,
                    // because both are reported as Error with no exception.
                    Error("empty - Api returned empty result")
                }
                is ApiErrorResponse -> Error("error -  ${it.errorMessage}")
            })
        }
    }

    /**
     * Source for every channel lookup: it turns the getGroups reply into a flat channel list or an
     * Error.
     */
    override fun getChannels(): LiveData<Result<kotlin.collections.List<Channel>>> {
        if (!networkManager.connected()) {
            return MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
        // The argument 10 is passed through unchanged to getGroups.
        return mediatorOf<Result<List<Channel>>>().source(dwidioApi.getGroups(10)) { mediator, it ->
            Log.e(TAG, "getChannels:   CHECK RES =" + it)


            mediator.postValue(when (it) {
                is ApiSuccessResponse -> {
                    Log.e(TAG, "getChannels:   success =" + it.body)
                    // Only the first group counts: a body [groupA(channels=[c1, c2]), groupB]
                    // yields Success([c1, c2]), and groupB's channels are dropped.
                    val group = it.body.firstOrNull()
                    val channels = group?.channels
                    // An empty group list or a first group whose channels are null both become
                    // Error("success - ..."); an empty but non-null channel list still counts as
                    // Success.
                    if (group == null || channels == null) {
                        Error("success - Api returned empty result")
                    } else {
                        Log.e(TAG, "getChannels:   success check first channel=" + channels)



                        Success(channels)

                    }
                }

                is ApiEmptyResponse -> {
                    // A reply with no body is reported as an Error with the "empty -" prefix,
                    // matching getLiveStreamInfo.
                    Error("empty - Api returned empty result")
                }
                is ApiErrorResponse -> Error("error -  ${it.errorMessage}")
            })
        }
    }

    /**
     * TAG labels every Log.e line this class writes, so filtering logcat on it shows the whole
     * request trace.
     */
    companion object {
        const val TAG = "DefaultChannelRepo"
    }
}
