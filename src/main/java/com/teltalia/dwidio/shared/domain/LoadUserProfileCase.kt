/*
 * Fetches user info from the channel repository and forwards it through the inherited result
 * LiveData. Each execute call detaches the previous source, publishes Loading and attaches the
 * repository's new user-info LiveData. Only Success values from that source reach result; Error
 * and Loading are logged.
 */
package com.teltalia.dwidio.shared.domain

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.repository.ChannelRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.source

class LoadUserProfileCase(
    private val channelRepository: ChannelRepository
) : MediatorUseCase<Int,UserInfoResponse>() {
    private var src: LiveData<Result<UserInfoResponse>> = MutableLiveData()

    override fun execute(mediaId:Int) {
        src.value?.let {
            when (it) {
                is Success -> {
                    Log.d("Session", "current channel media id ")
                }
                else -> {}
            }
        }

        // Detaching first keeps an earlier request that is still pending from publishing its
        // success after the newer one.
        result.removeSource(src)
        result.value = Loading
        src = channelRepository.getUserInfo()
        // After an Error, result stays at the Loading set above, because that branch only logs.
        source(result, src) { currentResult ->
            when (currentResult) {
                is Success -> {
                    Log.d(TAG, "Use case ${this@LoadUserProfileCase} : Success")
                    result.value = currentResult
                }
                is Error -> Log.d(TAG, "Use case ${this@LoadUserProfileCase} : ${currentResult.message ?: ""}")
                is Loading -> Log.d(TAG, "Use case ${this@LoadUserProfileCase}: Loading")
            }

        }

    }

    companion object{
        private val TAG = "LoadUserProfileCase"
    }
}
