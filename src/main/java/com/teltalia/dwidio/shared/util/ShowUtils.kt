/*
 * Builds a show's image URL from the GUID of its first SHOW-type image, or returns an empty string
 * when that GUID is missing or blank; getImageUrl only delegates.
 */
package com.teltalia.dwidio.shared.util

import com.teltalia.dwidio.model.Show
import java.util.Locale

fun Show.getShowImage(): String {
    val image = images.find {
        it.typeId == ImageType.SHOW.typeId
    }

    var imageGuid = image?.imageGuid?.replace("-", "")?.lowercase(Locale.getDefault())
    if (imageGuid.isNullOrBlank())
        return ""

    // After dashes are removed, the first two characters become a directory, so "ab12cd" becomes
    // "ab/12cd".
    imageGuid = "${imageGuid.substring(0, 2)}/${imageGuid.substring(2)}"
    return "https://cdn.example/img/$imageGuid/720x405.jpg"
}

fun Show.getImageUrl() : String {
    return getShowImage()
}
