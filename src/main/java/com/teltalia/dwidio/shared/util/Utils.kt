/*
 * Reads device and app facts from a Context: the Android ID, a phone or tablet class based on the
 * smallest screen width, the package name, version and app label, and the Google Play advertising
 * ID with its tracking-limit flag. Each advertising lookup calls Google Play services directly,
 * which blocks the calling thread and can throw the declared exceptions.
 */
package com.teltalia.dwidio.shared.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

const val DEVICE_TYPE_PHONE = 2
const val DEVICE_TYPE_TABLET = 4

@SuppressLint("HardwareIds")
fun Context.getDeviceId(): String {
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

}

fun Context.getDeviceType(): Int {
    val width = resources.configuration.smallestScreenWidthDp
    // A smallest width of 480dp or more counts as a tablet, so 600 gives 4 and 360 gives 2.
    return if (width >= 480) DEVICE_TYPE_TABLET else DEVICE_TYPE_PHONE
}

fun Context.getPackageName(): String {
    return packageName
}

@Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
fun Context.getAdvertisementId(): String {
    // When Play services returns a null ID, this fixed default string is returned instead.
    return AdvertisingIdClient.getAdvertisingIdInfo(this).id?: "00000000-0000-0000-0000-000000000000"
}

fun Context.getVersionName(): String {
    // Looks up this app's own package info with no extra flags.
    return packageManager.getPackageInfo(packageName, 0).versionName
}

fun Context.getApplicationName(): String {
    return packageManager.getApplicationLabel(applicationInfo).toString()
}

@get:Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
val Context.isDevicePrivate: Boolean get() {
    // True when the user has limited ad tracking. Each read makes a new Play services lookup.
    return AdvertisingIdClient.getAdvertisingIdInfo(this).isLimitAdTrackingEnabled
}
