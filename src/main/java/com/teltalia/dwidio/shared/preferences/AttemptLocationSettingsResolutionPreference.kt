/*
 * Stores a Boolean flag under a fixed SharedPreferences key and exposes it through
 * PreferenceLiveData, reading true when the key has never been written.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences
import android.util.Log

import com.teltalia.dwidio.shared.util.PreferenceLiveData

class AttemptLocationSettingsResolutionPreference(preferences: SharedPreferences) : PreferenceLiveData<Boolean>(
    KEY,
    preferences
) {
    override fun getPreference(preferences: SharedPreferences): Boolean = preferences.getBoolean(key, true)

    override fun setPreference(value: Boolean, preferences: SharedPreferences) {
        // Each write is logged at debug level before the asynchronous apply, so changes can be
        // traced in logcat.
        Log.d("PreferenceLiveData", "setting attempt pref: $value")
        preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val KEY = "com.teltalia.dwidio.shared.preferences.location_settings_resolution"
    }
}
