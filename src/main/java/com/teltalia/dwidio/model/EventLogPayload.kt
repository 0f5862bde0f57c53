/*
 * Payload of a logged event: event UUID, media, program, and playback start and end.
 */
package com.teltalia.dwidio.model

import java.util.UUID

data class EventLogPayload(
    val eventId: UUID,
    val mediaId: Int,
    val programId: Long,
    val playbackStart: Long,
    val playbackEnd: Long
)
