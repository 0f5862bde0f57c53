/*
 * Adapts a Show into a SearchResult with the show as item and its name as label.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.SearchResult
import com.teltalia.dwidio.model.Show

class ShowResult(val show: Show) : SearchResult<Show> {
    override val item: Show
        get() = show
    override val label: String
        get() = show.name
}
