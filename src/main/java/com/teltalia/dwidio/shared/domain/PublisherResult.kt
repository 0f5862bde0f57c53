/*
 * Adapts a Publisher into a SearchResult whose item is the publisher and whose label is its name.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Publisher
import com.teltalia.dwidio.model.SearchResult

class PublisherResult(val publisher: Publisher) : SearchResult<Publisher> {
    override val item: Publisher
        get() = publisher
    override val label: String
        get() = publisher.name
}
