/*
 * Holds stream list, markets, ads and flags; mediaId and stationId are mutable.
 */
package com.teltalia.dwidio.model

data class StreamDetails(val ads: List<Any>,
	val isAuthenticated: Boolean,
	val isSubstitute: Boolean,
	val markets: List<Market>,
	val serverTime: Int,
	val streams: List<Streams>,
	var mediaId: Int,
	var stationId: Int)
