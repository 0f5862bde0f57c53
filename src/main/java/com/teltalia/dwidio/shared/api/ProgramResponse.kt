/*
 * Holds one scheduled program; the id and parent id are read from the JSON keys programId and
 * parentProgramId.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

/**
 * Duration and the four times are Long values, and every nullable field may be absent.
 */
data class ProgramResponse(
        @SerializedName("programId") val id: Int,
        @SerializedName("parentProgramId") val parentId: Int?,
        val name: String,
        val description: String?,
        val episodeTitle: String?,
        val duration: Long,
        val startTime: Long,
        val endTime: Long,
        val originalStartTime: Long?,
        val originalEndTime: Long?,
        val loop: Boolean?,
        val blackout: Boolean?
)
