/*
 * Publishes the repository's local connect survey sections through the mediator result, emitting
 * Loading first and then relaying every value from the repository source.
 */
package com.teltalia.dwidio.shared.domain.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result

class LoadLocalConnectQuestionsUseCase(private val sessionRepository: SessionRepository) :
    MediatorUseCase<Any, List<LocalConnectSurveySection>>() {

    /**
     * Starts as an empty placeholder so the first removeSource call has something to detach.
     */
    private var src: LiveData<Result<List<LocalConnectSurveySection>>> = MutableLiveData()

    override fun execute(params: Any) {
        // Detaching the previous source keeps a repeated execute from relaying two feeds at once.
        result.removeSource(src)
        result.value = Loading
        src = sessionRepository.localConnectSurvey

        result.addSource(src) { result.value = it }
    }
}
