/*
 * Bundles media, its URL and an ads list that defaults to empty.
 */
package com.teltalia.dwidio.model

class DwidioStream(
    val media: Media,
    val url: String,
    val ads: List<Ad> = emptyList()
) {
    interface Owner

    interface Media {
        val mediaSourceId: Int
    }
}
