/*
 * Fetches the ConnectivityManager once, at construction; connected gives true only for an active
 * network that reports itself connected, and false when none is active.
 */
package com.teltalia.dwidio.shared.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
class NetworkManager(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    fun connected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
