package com.teltalia.dwidio.shared.location

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.result.Result

/**
 * Interface to allow access to location for a device
 */
interface LocationProvider {
    /**
     * Emits Loading, Success or an error result for the current location.
     */
    fun observe(): LiveData<Result<Location>>
    /**
     * Most recent real location seen, or NoLocation before any fix.
     */
    val lastLocation: Location

    fun start()
    fun stop()
}
