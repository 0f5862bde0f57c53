/*
 * Exposes a US privacy opt-out Boolean from SharedPreferences as PreferenceLiveData, reading false
 * when the key is absent and writing with apply, which saves in the background without blocking
 * the caller.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import com.teltalia.dwidio.shared.util.PreferenceLiveData

class UsPrivacyOptOutPreference(private val preferences: SharedPreferences) : PreferenceLiveData<Boolean>(
    KEY,
    preferences
) {
    override fun getPreference(preferences: SharedPreferences): Boolean = preferences.getBoolean(key, false)

    override fun setPreference(value: Boolean, preferences: SharedPreferences) {
        preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val KEY = "com.teltalia.dwidio.shared.preferences.us_privacy"
    }
}
