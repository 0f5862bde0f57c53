/*
 * Models a show, mapped from JSON by Gson with showId filling id, that acts as both a DwidioStream
 * owner and media.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, name and publisherId have no default.
 */
data class Show(
        @SerializedName("showId") val id: Int,
        val name: String,
        val description: String = "",
        val showTypeId: Int = -1,
        val runTime: Double = 0.0,
        val tags: String = "",
        val isLicenseOnly: Boolean = false,
        val attributes: Any? = null,
        val images: List<Image> = listOf(),
        val imageGuid: String = "",
        val content: List<Episode> = listOf(),
        val seasons: List<Season> = listOf(),
        val episodeCount: Int? = null,
        val licensee: Licensee? = null,
        val publisherId: Int,
        val isFavorite: Boolean = false) : DwidioStream.Owner, DwidioStream.Media {
            /**
             * Reports the show id as the media source id.
             */
            override val mediaSourceId: Int
                get() = id
        }
