/*
 * Declares the channel and user-account operations the app uses. Reads return LiveData wrapping a
 * Result, so callers observe success or error asynchronously. The writes (favorites, name, email,
 * profile image, verification email, account deletion) return Unit and give callers no result
 * through these signatures.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData

import com.google.gson.JsonObject
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.Licensee
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.result.Result

import okhttp3.RequestBody

interface ChannelRepository {

    fun getChannels(): LiveData<Result<List<Channel>>>
    fun getChannel(id: Int): LiveData<Result<Channel>>
    fun getChannelByStationId(stationId: Int): LiveData<Result<Channel>>

    fun getChannelByLicensee(licensee: Licensee): LiveData<Result<Channel>>

    fun getUserInfo(): LiveData<Result<UserInfoResponse>>

    fun getLiveStreamInfo(stationId: Int, mediaId: Int): LiveData<Result<LiveTvDetails>>

    fun addToFav(channelId: Int, streamInfoId: Int, favorite: Boolean)

    fun removeFav(channelId: Int, streamInfoId: Int, favorite: Boolean)

    /**
     * Name and email updates take a raw Gson JsonObject, so the caller decides the request body's
     * field names.
     */
    fun updateUserName(body: JsonObject)

    fun updateEmail(body: JsonObject)

    /**
     * Takes a RequestBody for the profile image.
     */
    fun saveProfileImage(image: RequestBody)

    fun resendEmailVerification()

    fun deleteUser()
}
