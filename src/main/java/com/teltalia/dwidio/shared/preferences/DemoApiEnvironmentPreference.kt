/*
 * Keeps the selected Env in SharedPreferences as its enum name and exposes it as
 * PreferenceLiveData.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import com.teltalia.dwidio.shared.util.Env
import com.teltalia.dwidio.shared.util.PreferenceLiveData

class DemoApiEnvironmentPreference(sharedPreferences: SharedPreferences) : PreferenceLiveData<Env>(
    KEY,
    sharedPreferences
) {
    // Any stored value other than Demo, Dev or Prod maps to Qa
    override fun getPreference(preferences: SharedPreferences): Env =
        when (preferences.getString(key, Env.Prod.name)) {
            // A missing key reads as the Prod default, so a fresh install resolves to Prod, not
            // Qa.
            Env.Demo.name -> Env.Demo
            Env.Dev.name -> Env.Dev
            Env.Prod.name -> Env.Prod
            else -> Env.Qa
        }

    /**
     * Storing value.name keeps the round trip exact: Qa is written as its name and, matching no
     * branch, comes back as Qa through the else case.
     */
    override fun setPreference(value: Env, preferences: SharedPreferences) {
        preferences.edit().putString(key, value.name).apply()
    }

    companion object {
        private const val KEY = "com.teltalia.dwidio.shared.preferences.demo_env"
    }
}
