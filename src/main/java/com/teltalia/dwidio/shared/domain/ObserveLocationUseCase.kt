/*
 * Relays the location provider's results through the inherited result LiveData and logs each one.
 * Each execute call resets result to Loading, re-attaches the provider's LiveData and forwards
 * every Success, Error and Loading unchanged.
 */
package com.teltalia.dwidio.shared.domain

import android.util.Log

import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.source

class ObserveLocationUseCase(
        private val locationProvider: LocationProvider
) : MediatorUseCase<Any, Location>() {

    override fun execute(params: Any) {

        Log.d("LocationLog","use case executing")
        // When observe returns the same LiveData each time, removing it first lets it be added
        // again, because MediatorLiveData rejects a source already added with a different
        // observer.
        this.result.removeSource(locationProvider.observe())
        this.result.value = Loading

        Log.d("LocationLog","provider has observers: ${locationProvider.observe().hasActiveObservers()}")

        source(result, locationProvider.observe()) { nextResult ->

            when(nextResult) {
                is Success -> Log.d("LocationLog","use case: Success: lat " +
                        nextResult.data.latitude + " long " + nextResult.data.longitude
                )
                is Error -> Log.d("LocationLog","use case: Error: " + nextResult.message)
                is Loading -> Log.d("LocationLog","use case: Loading")
            }

            result.value = nextResult
        }
    }
}
