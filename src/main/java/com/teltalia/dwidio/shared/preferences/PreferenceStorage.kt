/*
 * Wraps SharedPreferences for two pieces of app state: a single Long timestamp and per-id flags
 * marking notifications as shown.
 */
package com.teltalia.dwidio.shared.preferences

import android.content.SharedPreferences

import com.google.gson.Gson

open class PreferenceStorage(val preferences: SharedPreferences, val gson: Gson) {
    /**
     * Uses the runtime class name, so a subclass gets its own prefix; for PreferenceStorage and id
     * "abc" the key is "PreferenceStorage:notification_shown:abc".
     */
    private val notificationShownKeyPrefix =
        "${this::class.java.simpleName}:notification_shown"

    fun set6HourTimeStamp(timeStamp: Long) {
        preferences.edit().putLong("timeStamp6Hour", timeStamp).apply()
    }

    /**
     * Returns 0 when no timestamp was stored.
     */
    fun get6HourTimeStamp(): Long = preferences.getLong("timeStamp6Hour", 0)

    fun isNotificationShown(id: String): Boolean = preferences.getBoolean(getNotificationShownKey(id), false)

    /**
     * Unlike the other writes, this uses commit, which writes synchronously and returns whether it
     * succeeded.
     */
    fun setNotificationShown(id: String): Boolean =
        preferences.edit().putBoolean(getNotificationShownKey(id), true).commit()

    private fun getNotificationShownKey(id: String) = "$notificationShownKeyPrefix:$id"
}
