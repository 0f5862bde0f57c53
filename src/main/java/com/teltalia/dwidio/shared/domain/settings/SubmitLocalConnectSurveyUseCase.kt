/*
 * Sends the given survey sections through the session repository and relays the submission's
 * results to the mediator result, emitting Loading before the request starts.
 */
package com.teltalia.dwidio.shared.domain.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result

class SubmitLocalConnectSurveyUseCase(private val sessionRepository: SessionRepository) :
    MediatorUseCase<List<LocalConnectSurveySection>, Any>() {

    /**
     * Holds the current submission's source so the next execute can detach it before starting
     * another; begins as an empty placeholder.
     */
    private var src: LiveData<Result<Any>> = MutableLiveData()

    override fun execute(params: List<LocalConnectSurveySection>) {
        result.removeSource(src)
        result.value = Loading
        src = sessionRepository.sendLocalConnectSurvey(params)
        result.addSource(src) { result.value = it }
    }
}
