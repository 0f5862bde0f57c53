/*
 * Describes one displayable entry of a group that wraps a payload of type T; labels, fallback
 * image, favorite flag and showId have defaults.
 */
package com.teltalia.dwidio.model

interface GroupItem<out T> {
    val type: Int
    val itemId: Int
    val pageId: Int
    val itemLabel: String?
        get() = ""
    val itemImageUrl: String?
    val itemImageFallBackUrl: String?
        get() = ""
    val secondaryItemLabel: String?
        get() = ""
    val item: T
    val isFavorite: Boolean
        get() = false
    val publisherIdForChannel: Int?
    val showId: Int
        get() = -1
}
