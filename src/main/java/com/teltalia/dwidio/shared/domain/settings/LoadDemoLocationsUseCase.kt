/*
 * Loads demo locations from the repository into the use case's mediator result, turning a
 * successful list into an array and passing loading and error states through unchanged.
 */
package com.teltalia.dwidio.shared.domain.settings

import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.domain.MediatorUseCase
import com.teltalia.dwidio.shared.repository.DemoRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Success

class LoadDemoLocationsUseCase(private val demoRepository: DemoRepository) :
    MediatorUseCase<Any, Array<Location>>() {

    override fun execute(params: Any) {
        // The lambda's parameter hides the mediator property of the same name, so the mediator is
        // reached through this.result.
        result.addSource(demoRepository.getDemoLocations()) { result ->
            this.result.value = when (result) {
                is Success -> Success(result.data.toTypedArray())
                is Error -> result
                is Loading -> result
            }
        }
    }
}
