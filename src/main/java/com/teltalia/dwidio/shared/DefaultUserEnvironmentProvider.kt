/*
 * Base provider whose context never changes: the constructor arguments are packed once into a
 * UserEnvironmentContext held in LiveData, and observe returns that same LiveData to every caller.
 * Subclasses still have to supply advertiserId and adTrackingIsLimited.
 */
package com.teltalia.dwidio.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.shared.util.Env

abstract class DefaultUserEnvironmentProvider(environment: Env,
                                              platformName: String,
                                              deviceId: String,
                                              deviceType: Int,
                                              applicationName: String,
                                              versionName: String,
                                              packageName: String) : UserEnvironmentContextProvider {
    /**
     * Set once at construction and never updated in this class, so observers get exactly one
     * value.
     */
    private val session = MutableLiveData(
            UserEnvironmentContextProvider.UserEnvironmentContext(environment, platformName, deviceId, deviceType, applicationName, versionName, packageName))

    override fun observe(): LiveData<UserEnvironmentContextProvider.UserEnvironmentContext> = session
}
