/*
 * Exposes the closed caption preference for observation and flips it: toggle reads the current
 * preference and writes its negation to value.
 */
package com.teltalia.dwidio.shared.domain.settings

import com.teltalia.dwidio.shared.preferences.ClosedCaptionPreference

class CaptionSettingsUseCase(private val captionPreference: ClosedCaptionPreference) {

    fun observe() = captionPreference

    fun toggle() {
        val enabled: Boolean = captionPreference.preference
        captionPreference.value = !enabled
    }
}
