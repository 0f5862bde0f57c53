/*
 * Holds one test location read from capitalized JSON keys, with the name exposed as dma.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

/**
 * timeStamp takes the clock at construction, so equals can differ between otherwise identical
 * items.
 */
data class TestLocationResponseListItem(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val dma: String,
    @SerializedName("Latitude")
    val lat: Double,
    @SerializedName("Longitude")
    val long: Double,
    private val timeStamp: Long = System.currentTimeMillis()
)
