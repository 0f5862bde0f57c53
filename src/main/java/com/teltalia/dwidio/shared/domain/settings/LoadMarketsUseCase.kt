/*
 * Loads the market list from the session repository into the mediator result, emitting Loading
 * first and then forwarding each repository value.
 */
package com.teltalia.dwidio.shared.domain.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result

class LoadMarketsUseCase(private val sessionRepository: SessionRepository) :
    MediatorUseCase<Any, List<Market>>() {

    private var src: LiveData<Result<List<Market>>> = MutableLiveData()

    override fun execute(params: Any) {
        // Removing the old source first means only the latest markets feed updates the result
        // after repeated calls.
        result.removeSource(src)
        result.value = Loading
        src = sessionRepository.markets
        result.addSource(src) { result.value = it }
    }
}
