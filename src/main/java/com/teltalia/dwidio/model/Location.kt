/*
 * Geographic point whose accuracy, time and label default to 1F, the current millis and "latitude
 * / longitude".
 */
package com.teltalia.dwidio.model

open class Location(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float = 1F,
    val time: Long = System.currentTimeMillis(),
    val label: String = "$latitude / $longitude"
)
