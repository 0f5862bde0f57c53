/*
 * Pairs a station id with that station's call sign.
 */
package com.teltalia.dwidio.model

data class Licensee(val stationId: Int, val callSign: String)
