/*
 * Asks the session repository to reset recents and forwards the outcome to the mediator result,
 * logging the error message or a success line along the way.
 */
package com.teltalia.dwidio.shared.domain.settings

import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.SessionRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.singleResultSource

class ResetRecentsUseCase(private val repository: SessionRepository) : MediatorUseCase<Any, Any>() {
    override fun execute(params: Any) {
        result.singleResultSource(repository.resetRecents()) { result ->
            if (result is Error) {
                logD(result.message)
            } else if (result is Success<*>) {
                logD("reset recents success")
            }
            // The qualified this is needed because the lambda parameter named result hides the
            // mediator property.
            this@ResetRecentsUseCase.result.value = result
        }
    }
}
