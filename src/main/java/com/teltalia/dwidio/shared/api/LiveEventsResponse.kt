/*
 * Wraps the body of the liveevents list request, holding the events under liveEvents.
 */
package com.teltalia.dwidio.shared.api

import com.teltalia.dwidio.model.LiveEvent

data class LiveEventsResponse(
    val liveEvents: List<LiveEvent>
)
