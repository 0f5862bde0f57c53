/*
 * Thin pass-through to the session repository for observing and changing the US privacy opt-out
 * setting, adding no caching or transformation.
 */
package com.teltalia.dwidio.shared.domain.settings

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.shared.repository.SessionRepository

class UsPrivacySettingsUseCase(private val sessionRepository: SessionRepository) {

    fun observe(): LiveData<Boolean> = sessionRepository.uSPrivacyOptOutSetting

    fun setOptOutPreference(enabled: Boolean) {
        sessionRepository.setUSPrivacyOptOutSetting(enabled)
    }
}
