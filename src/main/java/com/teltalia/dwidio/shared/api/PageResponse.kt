/*
 * Describes one page by id, name and sort position, with an image list that may be null.
 */
package com.teltalia.dwidio.shared.api

data class PageResponse(
        val pageId: Int,
        val pageName: String,
        val sortOrdinal: Int,
        val images: List<PageIcon>?
)
