/*
 * Extends GroupItem with the text and image URLs an info card shows; callSign, stationLogoUrl and
 * displayLocation default to empty strings.
 */
package com.teltalia.dwidio.model

interface InfoCardItem<out T> : GroupItem<T> {
    val description: String
    val name: String
    val posterImageUrl: String
    val titleImageUrl: String
    val newPosterImageUrl: String
    val mobileTitleImageUrl: String
    val callSign: String
        get() = ""
    val stationLogoUrl: String
        get() = ""
    val displayLocation: String
        get() = ""
}
