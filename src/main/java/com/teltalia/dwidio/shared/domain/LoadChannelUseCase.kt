/*
 * Sends channel and profile requests to ChannelRepository and reports their state through the
 * inherited result LiveData. Every entry point first sets result to Loading. The profile and
 * favourite methods only trigger the repository call. executeStream attaches the repository's
 * stream-info LiveData as the source and forwards its outcomes. Because result.value is assigned
 * directly, these calls belong on the main thread.
 */
package com.teltalia.dwidio.shared.domain

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.shared.repository.ChannelRepository
import com.teltalia.dwidio.shared.repository.LiveSessionRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.source
import okhttp3.RequestBody

class LoadChannelUseCase(
    private val channelRepository: ChannelRepository,
    private val liveSessionRepository: LiveSessionRepository
) : StreamUseCase<Int, LiveTvDetails>() {
    /**
     * Holds the currently attached source so the next executeStream can detach it. It starts as an
     * empty LiveData that was never added.
     */
    private var src: LiveData<Result<LiveTvDetails>> = MutableLiveData()


    fun getUserInfo(){
        result.value=Loading
        channelRepository.getUserInfo()
    }

    fun updateUserName(body: JsonObject){
        result.value=Loading
        channelRepository.updateUserName(body)
    }

    fun updateEmail(body: JsonObject){
        result.value=Loading
        channelRepository.updateEmail(body)
    }

    fun saveProfileImage(body :RequestBody){
        result.value=Loading
        channelRepository.saveProfileImage(body)
    }

    fun deleteUser(){
        result.value=Loading
        channelRepository.deleteUser()
    }

    fun resendEmailVerification(){
        result.value=Loading
        channelRepository.resendEmailVerification()
    }

    /**
     * isFavorite is the current state: false adds the station/media pair to favourites and true
     * removes it. Either way, the flag is passed through unchanged.
     */
    fun addRemoveFav(stationId:Int,mediaId:Int,isFavorite:Boolean) {
        Log.e("TAG", "addRemoveFav: $stationId $mediaId $isFavorite")
        result.value=Loading
        if (!isFavorite) {
            channelRepository.addToFav(stationId,mediaId,isFavorite)
        } else {
            channelRepository.removeFav(stationId,mediaId,isFavorite)
        }
    }

    override fun executeStream(stationId: Int, mediaId: Int) {
        Log.d("Session","Use case $this : Executing channel use case for   stationId=$stationId  mediaId=$mediaId")



        // Detaches the previous stream first, so a late emission for an earlier stationId/mediaId
        // cannot overwrite the new result.
        result.removeSource(src)
        result.value = Loading
        src = channelRepository.getLiveStreamInfo(stationId, mediaId)
        Log.d("Session","Use case $this : Executing channel use src=$src")



        // Success and Error are copied into result. A Loading from the repository is only logged,
        // because result already holds the Loading set above.
        result.source(src) {
            if (it is Success) {
                Log.d("LoadChannel","Use case success=> ${this@LoadChannelUseCase} : Success")
                result.value = it }
            else if (it is Error) {
                Log.d("LoadChannel","Use case error=> ${this@LoadChannelUseCase} : ${it.message ?: ""}")
                result.value = it }
            else if (it is Loading) {
                Log.d("LoadChannel","Use case loading=> ${this@LoadChannelUseCase}: Loading")
            }
        }
    }

}
