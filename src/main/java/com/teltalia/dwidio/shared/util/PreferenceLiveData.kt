/*
 * Keeps one SharedPreferences entry in sync with LiveData. Subclasses define how the typed value
 * is read and written, and the value is loaded on the first read or the first activation. While
 * the LiveData is observed, a listener on the key republishes the value when it changes. Writes
 * are stored first and then read back, so observers see what was actually saved.
 */
package com.teltalia.dwidio.shared.util

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData

abstract class PreferenceLiveData<T>(
        protected val key: String,
        private val sharedPreferences: SharedPreferences)
    : MutableLiveData<T>() {

    override fun getValue(): T? {
        if (super.getValue() == null) {
            super.setValue(getPreference(sharedPreferences))
        }
        return super.getValue()
    }

    override fun onActive() {
        if (value == null) {
            super.setValue(getPreference(sharedPreferences))
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(value: T?) {
        setPreference(value as T, sharedPreferences)
        val preference = getPreference(sharedPreferences)
        Log.d("PreferenceLiveData", "getPreference() = $preference")
        // Reading this.value goes through getValue, so a null held value is loaded before the
        // comparison, and equal values cause no emission.
        if (preference != this.value) {
            super.setValue(preference)
        }
    }

    val preference: T
        get() = getPreference(sharedPreferences)

    abstract fun getPreference(sharedPreferences: SharedPreferences): T

    abstract fun setPreference(value: T, sharedPreferences: SharedPreferences)

    // Reloads the value whenever the watched key changes
    private val listener by lazy {
        SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (changedKey == key) {
                // This assignment goes through the overridden setValue, so the reread value is
                // written back before it is compared.
                value = getPreference(sharedPreferences)
            }
        }
    }
}
