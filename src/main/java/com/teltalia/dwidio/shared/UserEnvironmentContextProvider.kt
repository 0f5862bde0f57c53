/*
 * Contract for supplying device, app and environment details as observable LiveData, plus
 * advertising identity that can fail through Google Play services or I/O. It also holds the
 * numeric app, platform and device type codes.
 */
package com.teltalia.dwidio.shared

import androidx.lifecycle.LiveData
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.teltalia.dwidio.shared.util.Env
import java.io.IOException

interface UserEnvironmentContextProvider {

    /**
     * Reading this property can throw if Play services is missing or needs repair, or if an I/O
     * error occurs.
     */
    @get:Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    val advertiserId: String

    @get:Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    val adTrackingIsLimited: Boolean

    fun observe(): LiveData<UserEnvironmentContext>

    /**
     * Value type, so two contexts with equal fields compare as equal.
     */
    data class UserEnvironmentContext(val environment: Env,
                                      val platformName: String,
                                      val deviceId: String,
                                      val deviceType: Int,
                                      val applicationName: String,
                                      val versionName: String,
                                      val packageName: String)

    companion object {
        const val APP_ID = 8

        // The phone code is 2 in both sets, but the tablet code differs, 3 as a platform and 4 as
        // a device type, so the two sets of codes cannot be used in place of each other.
        const val PLATFORM_ANDROID_PHONE = 2
        const val PLATFORM_ANDROID_TABLET = 3
        const val DEVICE_TYPE_PHONE = 2
        const val DEVICE_TYPE_TABLET = 4
    }
}
