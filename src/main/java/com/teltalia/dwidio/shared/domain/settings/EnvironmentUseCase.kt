/*
 * Lets callers observe the selected demo API environment, since the preference itself serves as
 * that LiveData, and change it by assigning its value.
 */
package com.teltalia.dwidio.shared.domain.settings

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.util.Env

class EnvironmentUseCase(private val demoApiEnvironmentPreference: DemoApiEnvironmentPreference) {
    fun observe(): LiveData<Env> = demoApiEnvironmentPreference

    fun setEnvironment(env: Env) {
        demoApiEnvironmentPreference.value = env
    }
}
