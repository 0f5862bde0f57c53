package com.teltalia.dwidio.model

/**
 * Interface for search result types
 */
interface SearchResult<T> {

    /**
     * String representation of [item]
     */
    val label: String

    /**
     * Search result object
     */
    val item: T
}
