/*
 * Models a scheduled program that serves as media, with Gson mapping programId to id and times in
 * epoch seconds. Programs chain into a doubly linked list through next and last, which are
 * transient so Gson skips them, and size counts the nodes from this one to the end.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

open class Program(
        val stationId: Int,
        @SerializedName("programId") val id: Int,
        val duration: Long,
        val startTime: Long, // UNIX Epoch (seconds)
        val endTime: Long, // UNIX Epoch (seconds)
        val name: String = "",

        val description: String = "",
        val episodeTitle: String = "",
        val originalStartTime: Long? = null,
        val originalEndTime: Long? = null,
        val loop: Boolean = false,
        val blackout: Boolean = false,

        // linked-list bookkeeping
        var size: Int = 1,
        @Transient var next: Program? = null,
        @Transient var last: Program? = null
) : DwidioMediaSource.Media {
    override val mediaSourceId: Int get() = id

    open fun hasExpired(): Boolean {
        // The clock is divided by 1000 to match the epoch-second times, and a program ending
        // exactly now already counts as expired.
        return endTime <= System.currentTimeMillis() / 1000
    }

    override fun toString(): String {
        return "Program(stationId=$stationId, id=$id, duration=$duration, startTime=$startTime, " +
                "endTime=$endTime, name='$name', description='$description', " +
                "episodeTitle='$episodeTitle', originalStartTime=$originalStartTime, " +
                "originalEndTime=$originalEndTime, loop=$loop, blackout=$blackout, size=$size})"
    }
}
