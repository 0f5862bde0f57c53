/*
 * Returns the first publisher-card image of the given size as an https URL, or null when none
 * matches.
 */
package com.teltalia.dwidio.shared.util

import com.teltalia.dwidio.model.Publisher

fun Publisher.getImageUrl(size: String) : String? {
    val image = images.find {
        it.typeId == ImageType.PUBLISHER_CARD.typeId && it.size == size
    }

    return if (image != null) "https://" + image.url else null
}
