/*
 * Stores a Location in SharedPreferences as Gson JSON, using NoLocation.label as a sentinel string
 * for the no-location case, and exposes it as PreferenceLiveData. Reading turns the sentinel back
 * into NoLocation and any other stored text into a DemoLocation.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltalia.dwidio.model.DemoLocation
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.NoLocation
import com.teltalia.dwidio.shared.util.PreferenceLiveData

class DemoLocationPreference(preferences: SharedPreferences, private val gson: Gson) :
        PreferenceLiveData<Location>(KEY, preferences) {

    override fun getPreference(preferences: SharedPreferences): Location {
        // A missing key and a null string both fall back to the sentinel, so an unset preference
        // reads as NoLocation.
        val locationJson = preferences.getString(key, NoLocation.label) ?: NoLocation.label
        if (locationJson == NoLocation.label) {
            return NoLocation
        }
        // Gson parses into the Location type; only its five fields are used afterwards.
        val jsonLocation: Location = gson.fromJson(
                locationJson,
                object : TypeToken<Location>() {}.type
        )
        // Copying the fields into a fresh DemoLocation means every non-sentinel value comes back
        // as DemoLocation, whatever subtype was written.
        return DemoLocation(
                jsonLocation.latitude,
                jsonLocation.longitude,
                jsonLocation.accuracy,
                jsonLocation.time,
                jsonLocation.label
        )
    }

    override fun setPreference(value: Location, preferences: SharedPreferences) {
        // NoLocation is written as its label rather than as JSON so getPreference can recognise it
        // by plain string comparison.
        val jsonLocation = if (value is NoLocation) {
            NoLocation.label
        } else {
            gson.toJson(value)
        }

        preferences.edit().putString(key, jsonLocation).apply()
    }

    companion object {
        private const val KEY = "com.teltalia.dwidio.shared.preferences.demo_location"
    }
}
