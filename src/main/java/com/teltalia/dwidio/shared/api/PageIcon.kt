/*
 * Holds one image entry for a page: two integer ids and a URL.
 */
package com.teltalia.dwidio.shared.api

data class PageIcon(
        val imageId: Int,
        val typeId: Int,
        val url: String
)
