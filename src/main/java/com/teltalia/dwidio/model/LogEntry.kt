package com.teltalia.dwidio.model

import java.util.UUID

/**
 * Timestamp is in seconds; 1700000000123 ms becomes 1700000000. Each entry gets a fresh random
 * eventId unless one is given.
 */
open class LogEntry(
    // The event type id for this log.
    val eventTypeId: Int,
    // The payload contents for this log.
    val payload: Any,
    // The UTC timestamp (seconds) when this log was generated.
    val eventTimestamp: Long = System.currentTimeMillis() / 1000,
    // The UUID of this log.
    val eventId: String = UUID.randomUUID().toString()
) {
    /**
     * Payload is printed through its own toString.
     */
    override fun toString(): String {
        return "LogEntry(eventTypeId=$eventTypeId, payload=$payload, eventTimestamp=$eventTimestamp, eventId='$eventId')"
    }
}
