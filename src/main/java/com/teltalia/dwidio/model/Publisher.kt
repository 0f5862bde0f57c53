/*
 * Holds a publisher parsed by Gson, with publisherId mapped to id; isFavorite is mutable and
 * defaults to false.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class Publisher(
        @SerializedName("publisherId") val id: Int,
        val description: String,
        val name: String,
        val images: List<Image>,
        val stationCallSign: String? = null,
        val displayLocation: String? = null,
        var isFavorite: Boolean = false
)
