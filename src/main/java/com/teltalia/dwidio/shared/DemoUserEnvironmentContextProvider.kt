/*
 * Base provider whose context follows the API environment chosen in DemoApiEnvironmentPreference.
 * The platform and device values are fixed at construction, and each environment the preference
 * delivers produces a fresh context that replaces the old one. Callers see this through the
 * mediator returned by observe. Subclasses still have to supply advertiserId and
 * adTrackingIsLimited.
 */
package com.teltalia.dwidio.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

abstract class DemoUserEnvironmentContextProvider(platformName: String,
                                                  deviceId: String,
                                                  deviceType: Int,
                                                  applicationName: String,
                                                  versionName: String,
                                                  packageName: String,
                                                  apiEnvironmentPreference: DemoApiEnvironmentPreference) : UserEnvironmentContextProvider {
    /**
     * The callback builds a new context from the env it receives plus the fixed constructor
     * arguments, and sets it as the mediator's value.
     */
    private val session: MediatorLiveData<UserEnvironmentContextProvider.UserEnvironmentContext> =
            mediatorOf<UserEnvironmentContextProvider.UserEnvironmentContext>().source(apiEnvironmentPreference) { env ->
                value = UserEnvironmentContextProvider.UserEnvironmentContext(env, platformName, deviceId, deviceType, applicationName, versionName, packageName)
            }

    override fun observe(): LiveData<UserEnvironmentContextProvider.UserEnvironmentContext> = session
}
