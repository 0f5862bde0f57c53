/*
 * A search result that only carries a group label.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.SearchResult

class HeaderResult(val groupLabel: String) : SearchResult<Any?> {
    /**
     * Each read builds a new placeholder object, so two reads never compare equal.
     */
    override val item: Any get() {
        return Any()
    }

    override val label: String
        get() = groupLabel
}
