/*
 * Exposes the demo settings visibility preference so callers can observe it, and writes a new flag
 * straight into its value.
 */
package com.teltalia.dwidio.shared.domain.settings

import com.teltalia.dwidio.shared.preferences.ShouldShowDemoSettingsPreference

class DemoSettingsSettingUseCase(private val shouldShowDemoSettingsPreference: ShouldShowDemoSettingsPreference) {
    fun observe() = shouldShowDemoSettingsPreference

    fun set(enabled: Boolean) {
        shouldShowDemoSettingsPreference.value = enabled
    }
}
