/*
 * Loads one live event by id into the mediator result, posting Loading first. Each execute()
 * detaches the LiveData from the previous call before attaching the repository's LiveData for the
 * new id, so only the latest id's updates reach observers.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.shared.repository.LiveEventRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result

class LoadLiveEventUseCase(
    private val repository: LiveEventRepository
) : MediatorUseCase<Int, LiveEvent>() {

    private var source: LiveData<Result<LiveEvent>>? = null

    override fun execute(id: Int) {
        result.value = Loading
        source?.let {
            result.removeSource(it)
        }

        source = repository.getLiveEvent(id).also { liveData ->
            result.addSource(liveData) {
                result.value = it
            }
        }
    }

}
