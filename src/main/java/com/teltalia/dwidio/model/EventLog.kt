/*
 * One logged event: its UUID, event type code, timestamp and payload.
 */
package com.teltalia.dwidio.model

import java.util.UUID

data class EventLog(
    val eventId: UUID,
    val eventTypeId: Int,
    val eventTimeStamp: Long,
    val payload: EventLogPayload
)
