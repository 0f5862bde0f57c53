/*
 * Describes one broadcast station as a plain value holder: place, market, network affiliation,
 * images, schedule URLs and a status code with its message.
 */
package com.teltalia.dwidio.model

/**
 * Equality and hashing cover every field, including the nested images list and the schedule URLs.
 */
data class Channels
(
    val authType: Int,
    val broadcastMarketId: Int,
    val city: String,
    val description: String,
    val displayLocation: String,
    val distance: Int,
    val images: List<Images>,
    val latitude: Double,
    val longitude: Double,
    val marketId: Int,
    val mediaId: Int,
    val name: String,
    val networkAffiliateId: Int,
    val networkAffiliation: String,
    val offAirProfile: String,
    val oom: Boolean,
    val order: Int,
    val parentStationId: Int,
    val `private`: Int,
    val scheduleUrl: String,
    val scheduleUrls: ScheduleUrls,
    val state: String,
    val stationId: Int,
    val statusCode: Int,
    val statusMessage: String,
    val supportsClosedCaptions: Boolean,
    val token: String
)
