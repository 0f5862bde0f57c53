/*
 * Describes one season of episodes, read by Gson, with JSON keys seasonId and seasonName filling
 * id and name.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class Season(
        @SerializedName("seasonId") val id: Int,
        @SerializedName("seasonName") val name: String,
        val seasonNumber: Int,
        val episodes: List<Episode> = listOf(),
        val imageGuid: String? = null
)
