/*
 * Holds one broadcast channel as a Room entity keyed by stationId, filled from JSON by Gson, where
 * SerializedName maps the keys description, oom and adDataV1 onto differently named properties.
 * The schedule list is mutable and shared by the schedule methods: getCurrentScheduleItem first
 * trims leading expired programs from it in place and then searches it, while
 * getNextLiveScheduleItem searches it as it stands.
 */
package com.teltalia.dwidio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Entity
data class Channel(

        val statusCode: Int? = null,

        val statusMessage: String = "",

        val publisherId: Int? = null,

        @PrimaryKey
        val stationId: Int,

        val parentStationId: Int,

        val mediaId: Int,

        val name: String,

        @SerializedName("description")
        val channelDescription: String?,

        val supportsClosedCaptions: Boolean,

        val images: List<Image> = emptyList(),

        val order: Int,

        val authType: Int,

        val schedule: ArrayList<Program> = ArrayList(),

        val scheduleUrl: String,

        val scheduleUrls: Map<String, String>,

        val offAirProfile: String = "",

        val displayLocation: String = "",

        val latitude: Double,

        val longitude: Double,

        val city: String? = null,

        val state: String? = null,

        val distance: Int,

        val broadcastMarketId: Int,

        val marketId: Int,

        @SerializedName("oom")
        val outOfMarket: Boolean,

        val token: String,

        @SerializedName("adDataV1")
        val channelAdDataV1: ChannelAdDataV1?,

        /**
         * Whether or not this channel was recently watched.
         */
        val isRecent: Boolean = false,

        /**
         * The time, in milliseconds, this channel was last refreshed.
         */
        val refreshed: Long = System.currentTimeMillis(),

        /**
         * Whether or not this channel has been added to the Favorites list
         */
        var isFavorite: Boolean = false
) : DwidioStream.Media, DwidioStream.Owner {

    private fun trimSchedule() {
        if (!hasItems()) return

        // Collects only the leading run of expired programs; the loop stops at the first unexpired
        // one, so an expired program placed after it stays in the list.
        val removables = ArrayList<Program>(5)
        for (item in schedule) {
            if (!item.hasExpired()) break
            removables.add(item)
        }
        // Removal is skipped when the first program has not expired.
        if (removables.size > 0) schedule.removeAll(removables.toTypedArray())
    }

    fun getCurrentScheduleItem(): Program? {
        if (!hasItems()) return null
        trimSchedule()

        // Trimming runs before this search, so the list itself changes. For example, at 1000
        // seconds with unexpired programs starting at 900 and 1100, this returns the one at 1100;
        // it returns null if none starts later.
        return schedule.find {
            !it.hasExpired() && it.startTime > getSystemTimeInSeconds()
        }
    }

    /**
     * Returns the first unexpired program even if it has already started, does not trim, and
     * yields null on an empty schedule.
     */
    fun getNextLiveScheduleItem(): Program? = schedule.find { !it.hasExpired() }

    /**
     * Integer division drops the milliseconds, e.g. 1999 ms gives 1, and the result is compared
     * with startTime above.
     */
    private fun getSystemTimeInSeconds(): Long = System.currentTimeMillis() / 1000

    private fun hasItems() = schedule.isNotEmpty()

    /**
     * The media interface identifies this channel by its mediaId, not by stationId.
     */
    override val mediaSourceId: Int
        get() = mediaId

    override fun toString(): String {
        return "Channel(statusCode=$statusCode, statusMessage='$statusMessage', publisherId=$publisherId, " +
                "stationId=$stationId, parentStationId=$parentStationId, mediaId=$mediaId, name='$name', " +
                "channelDescription=$channelDescription, supportsClosedCaptions=$supportsClosedCaptions, " +
                "images=$images, order=$order, authType=$authType, schedule=$schedule, " +
                "scheduleUrl='$scheduleUrl', scheduleUrls=$scheduleUrls, offAirProfile='$offAirProfile', " +
                "displayLocation='$displayLocation', latitude=$latitude, longitude=$longitude, city=$city, " +
                "state=$state, distance=$distance, broadcastMarketId=$broadcastMarketId, marketId=$marketId, " +
                "outOfMarket=$outOfMarket, token='$token', channelAdDataV1=$channelAdDataV1, " +
                "isRecent=$isRecent, refreshed=$refreshed, isFavorite=$isFavorite)"
    }
}
