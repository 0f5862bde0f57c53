/*
 * Persists an integer per media id in SharedPreferences, under keys built by
 * getClipViewDurationKey, and offers two ways to reach it. getSession wraps one key in a
 * PreferenceLiveData for observers, while getValue and setValue read and write the same key
 * directly; a missing key reads as 0.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.shared.util.PreferenceLiveData

class ClipSessionDataSource(private val preferences: SharedPreferences) {
    /**
     * For example, media id 42 maps to "clipDuration:42"; all three access paths share this
     * scheme, so changing it orphans stored values.
     */
    private fun getClipViewDurationKey(mediaId: Int): String = "clipDuration:$mediaId"

    fun getSession(channelMediaId: Int): MutableLiveData<Int> {
        // A new PreferenceLiveData is built on every call, so two calls for the same id give
        // separate objects over one key.
        return object : PreferenceLiveData<Int>(
            getClipViewDurationKey(channelMediaId),
            preferences
        ) {
            override fun getPreference(preferences: SharedPreferences): Int {
                return preferences.getInt(getClipViewDurationKey(channelMediaId), 0)
            }

            override fun setPreference(value: Int, preferences: SharedPreferences) {
                preferences.edit().putInt(key, value).apply()
            }
        }
    }

    fun getValue(mediaId: Int): Int {
        return preferences.getInt(getClipViewDurationKey(mediaId), 0)
    }

    fun setValue(mediaId: Int, value: Int) {
        preferences.edit().putInt(getClipViewDurationKey(mediaId), value).apply()
    }
}
