/*
 * Describes one tab by its title, image URL and page identifier.
 */
package com.teltalia.dwidio.model

data class Page(
        val tabTitle: String,
        val tabImageUrl: String,
        val pageId: Int
)
