/*
 * Holds one image's URL and type; the JSON key imageId fills id, which defaults to -1.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class Image(
        @SerializedName("imageId") val id: Int = -1,
        @SerializedName("url") val url: String,
        val typeId: Int,
        val size: String = "",
        val imageGuid: String = ""
)
