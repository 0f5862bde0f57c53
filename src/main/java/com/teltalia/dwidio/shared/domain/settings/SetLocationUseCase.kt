/*
 * Sets a chosen location by casting the injected provider to DemoLocationProvider and handing it
 * the given location, so the provider must be that type or the cast throws.
 */
package com.teltalia.dwidio.shared.domain.settings

import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.domain.UseCase
import com.teltalia.dwidio.shared.location.DemoLocationProvider
import com.teltalia.dwidio.shared.location.LocationProvider

class SetLocationUseCase(private val locationProvider: LocationProvider) : UseCase<Location>() {
    override fun execute(params: Location) {
        (locationProvider as DemoLocationProvider).setLocation(params)
    }
}
