/*
 * Holds channels, markets and authentication state, while mediaId and stationId stay mutable.
 */
package com.teltalia.dwidio.model

data class LiveTvDetails(
    val channels: List<Channels>,
    val isAuthenticated: Boolean,
    val markets: List<Market>,
    val serverTime: Int,
    var mediaId: Int,
    var stationId: Int
)
