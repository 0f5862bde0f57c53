/*
 * Exposes a Boolean flag stored under a fixed SharedPreferences key as PreferenceLiveData; it
 * reads false when never set and saves changes asynchronously through apply.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import com.teltalia.dwidio.shared.util.PreferenceLiveData

class ShouldShowDemoSettingsPreference(sharedPreferences: SharedPreferences) : PreferenceLiveData<Boolean>(
    KEY,
    sharedPreferences
) {
    override fun getPreference(preferences: SharedPreferences): Boolean =
        preferences.getBoolean(key, false)

    override fun setPreference(value: Boolean, preferences: SharedPreferences) {
        // Each write replaces the single value under KEY, so only the latest setting is kept.
        preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val KEY = "com.teltalia.dwidio.shared.preferences.internal_settings_flag"
    }
}
