/*
 * Writes one log entry, with event code 1117 and an empty payload, to the session repository each
 * time execute is called.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.LogEntry
import com.teltalia.dwidio.model.payloads.EmptyPayload
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.repository.SessionRepository

class LogAppMediaSessionEventUseCase(
    private val sessionRepository: SessionRepository,
    private val appExecutors: AppExecutors
) {
    fun execute() {
        sessionRepository.saveLog(
            LogEntry(
                1117,
                EmptyPayload()
            )
        )
    }
}
