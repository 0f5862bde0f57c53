/*
 * Merges the device provider's location results with a location stored in a demo preference, and
 * prefers the stored one whenever it is not NoLocation. setLocation writes that preference.
 * observe exposes the merged stream, and lastLocation keeps the newest real location the stream
 * produced. start and stop pass straight to the device provider.
 */
package com.teltalia.dwidio.shared.location

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.NoLocation
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

/**
 * A location provider that can also return locations set for a demo experience
 */
class DemoLocationProvider(private val locationPreference: DemoLocationPreference,
                           private val deviceLocationProvider: LocationProvider) : LocationProvider {
    /**
     * Storing NoLocation here makes the merge below fall back to the device result.
     */
    fun setLocation(location: Location) {
        locationPreference.value = location
    }

    override var lastLocation: Location = NoLocation
        private set
    private val location = mediatorOf<Result<Location>>().source(deviceLocationProvider.observe()) { device ->
        source(locationPreference) {
            // a location set in the demo preference wins over the device location
            val result = if (it !is NoLocation) Success(it) else device
            // Loading, errors and NoLocation payloads leave lastLocation unchanged, so it keeps
            // the last known real position.
            if (result is Success && result.data !is NoLocation) {
                lastLocation = result.data
            }
            setValue(result)
        }
    }

    override fun observe(): LiveData<Result<Location>> = location

    override fun start() = deviceLocationProvider.start()
    override fun stop() = deviceLocationProvider.stop()
}
