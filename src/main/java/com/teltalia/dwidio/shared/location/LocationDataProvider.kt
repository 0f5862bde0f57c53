/*
 * Wraps the fused location client as a LiveData of Result<Location>. start first checks location
 * settings against the fast request. If the client has a cached location, it emits that and asks
 * for slow updates. If it has none, it makes a one-off fast request, and the first result of that
 * request hands over to the slow updates. A failed settings check becomes a LocationError. The
 * inner LiveData also starts when it gains observers and stops when it loses them. A mediator
 * copies its values out and records the newest real location in lastLocation.
 */
package com.teltalia.dwidio.shared.location

import android.annotation.SuppressLint
import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.NoLocation
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

/**
 * Implementation of LocationProvider that interfaces directly with the fused location provider client.
 */
class LocationDataProvider(private val googleLocationProviderClient: FusedLocationProviderClient,
                           private val settingsClient: SettingsClient) : LocationProvider {

    /**
     * Set only by the mediator at the end of the class, and only for Success values that are not
     * NoLocation; until then it stays NoLocation.
     */
    @get:SuppressLint("MissingPermission")
    override var lastLocation: Location = NoLocation
        private set

    override fun observe(): LiveData<Result<Location>> = location

    /**
     * Calls from here and from onActive share the started flag, so a second start does nothing
     * until stop runs.
     */
    override fun start() {
        deviceLocation.start()
    }

    override fun stop() {
        deviceLocation.stop()
    }

    /**
     * Location callbacks are delivered on the main looper, which setting value directly requires.
     */
    private val deviceLocation = object : LiveData<Result<Location>>() {
        // An interval of 1,200,000 ms is 20 minutes, and an equal fastestInterval keeps updates
        // from arriving more often than that.
        val slowRequest: LocationRequest = LocationRequest.create().apply {
            interval = 1_200_000
            fastestInterval = interval
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }

        // An interval of 0 asks for a fix as soon as possible; this request serves only the first
        // fix and the settings check.
        private val fastRequest = LocationRequest.create().apply {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }

        private val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(fastRequest).build()

        val callback = object : LocationCallback() {
            override fun onLocationResult(res: LocationResult) {
                AppLog.DEBUG("onLocationResult: ${res.lastLocation?.latitude} / ${res.lastLocation?.longitude}", "LocationLog")
                // Deduplication: for example, a fix whose latitude and longitude equal those of
                // the current Success is dropped, and observers see nothing. Accuracy and time are
                // not compared. While value is not a Success, the comparison is against 0.0, 0.0.
                val lastLatitude = if (value is Success) (value as Success<Location>).data.latitude else 0.0
                val lastLongitude = if (value is Success) (value as Success<Location>).data.longitude else 0.0

                if (res.lastLocation?.latitude == lastLatitude && res.lastLocation?.longitude == lastLongitude) return

                AppLog.DEBUG("setting location provider success value", "LocationLog")
                val location = Location(res.lastLocation!!.latitude,
                                        res.lastLocation!!.longitude,
                                        res.lastLocation!!.accuracy,
                                        res.lastLocation!!.time)
                value = Success(location)
            }

            override fun onLocationAvailability(availabilityResult: LocationAvailability) {
                AppLog.DEBUG("availability: ${availabilityResult.isLocationAvailable}", "LocationLog")
            }
        }

        // The first active observer starts updates, and losing the last one stops them.
        override fun onActive() {
            AppLog.DEBUG("onActive()", "LocationLog")
            start()
        }

        override fun onInactive() {
            AppLog.DEBUG("onInactive()", "LocationLog")
            stop()
        }

        private var started = false

        // The one-shot fast request's callback while it may still be registered, for stop().
        private var singleUse: LocationCallback? = null

        @SuppressLint("MissingPermission")
        fun start() {
            AppLog.DEBUG("start()", "LocationLog")

            if (started) return
            started = true
            // Observers see Loading until the settings check and the location query finish.
            value = Loading

            settingsClient.checkLocationSettings(settingsRequest).apply {

                addOnSuccessListener {
                    googleLocationProviderClient.lastLocation.addOnSuccessListener {
                        // The client has no cached location, so a single fast fix is requested
                        // before the slow cycle begins.
                        if (it == null) {
                            val singleUseCallback = object : LocationCallback() {
                                override fun onLocationResult(res: LocationResult) {
                                    // The result goes through the shared callback so that the same
                                    // dedup and conversion apply. Then this one-shot registration
                                    // is swapped for slow updates on that callback.
                                    callback.onLocationResult(res)
                                    googleLocationProviderClient.removeLocationUpdates(this)
                                    googleLocationProviderClient.requestLocationUpdates(slowRequest, callback, Looper.getMainLooper())

                                    AppLog.DEBUG("requested slow location updates", "LocationLog")
                                }

                                override fun onLocationAvailability(availabilityResult: LocationAvailability) {
                                    AppLog.DEBUG("availability: ${availabilityResult.isLocationAvailable}", "LocationLog")
                                }
                            }

                            // Kept so that stop can remove the fast request if it has not fired
                            // yet.
                            singleUse = singleUseCallback
                            googleLocationProviderClient.requestLocationUpdates(fastRequest, singleUseCallback,
                                                                                Looper.getMainLooper())
                            AppLog.DEBUG("Last location null", "LocationLog")

                            AppLog.DEBUG("requested immediate location update", "LocationLog")
                        } else { // we got a value from last location by querying google
                            // The cached location is emitted directly and skips the dedup check in
                            // callback.
                            value = Success(Location(it.latitude,
                                                                                              it.longitude,
                                                                                              it.accuracy,
                                                                                              it.time))

                            googleLocationProviderClient.requestLocationUpdates(slowRequest, callback, Looper.getMainLooper())

                            AppLog.DEBUG("requested slow location updates", "LocationLog")
                        }
                    }
                }

                addOnFailureListener {
                    // No updates are requested on failure, and started stays true, so a later
                    // start does nothing until stop is called.
                    value = LocationError(it.message ?: "Undefined failure", it)
                }

                addOnCompleteListener {
                    AppLog.DEBUG("location settings result success: ${it.isSuccessful}", "LocationLog")
                }
            }
        }

        // Clears started so that the next start or onActive runs the whole settings and request
        // sequence again.
        fun stop() {
            AppLog.DEBUG("stop()", "LocationLog")
            // A one-shot fast request still pending is removed too, so it cannot register slow
            // updates after the stop.
            googleLocationProviderClient.removeLocationUpdates(callback)
            singleUse?.let { googleLocationProviderClient.removeLocationUpdates(it) }
            started = false
        }
    }

    /**
     * Forwards every deviceLocation value unchanged. It also updates lastLocation, but only for
     * real locations.
     */
    private val location = mediatorOf<Result<Location>>().source(deviceLocation) {
        if (it is Success && it.data !is NoLocation) {
            lastLocation = it.data
        }
        value = it
    }

}
