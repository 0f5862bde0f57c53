/*
 * Wraps a LiveEvent as a search result: the item returns the event, and the label returns its
 * title.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.SearchResult

class LiveEventResult(val liveEvent: LiveEvent) : SearchResult<LiveEvent> {
    override val item: LiveEvent get() {
        return liveEvent
    }

    override val label: String
        get() = liveEvent.title
}
