/*
 * Shows the session repository's pages as this use case's result. Each execute publishes Loading
 * and then passes on every result from the pages LiveData.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Page
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.util.source

class LoadPagesUseCase(private val sessionRepository: SessionRepository) : MediatorUseCase<Any, List<Page>>() {
    private var src: LiveData<Result<List<Page>>> = MutableLiveData()

    override fun execute(params: Any) {
        // Removing the old src before registering the new one means only the latest repository
        // source writes into result.
        result.removeSource(src)
        result.value = Loading
        src = sessionRepository.pages
        result.source(src) { res ->
            result.value = res
        }
    }
}
