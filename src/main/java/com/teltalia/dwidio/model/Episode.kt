/*
 * Episode record read with Gson. The JSON names contentId and contentTitle map to id and title.
 * Description and contentIdentifier have defaults when the class is built directly.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("contentId")
    val id: Int,
    val contentTypeId: Int,
    @SerializedName("contentTitle")
    val title: String,
    val description: String = "",
    val contentIdentifier: String? = null,
    val index: Int,
    val runTime: Double,
    val showId: Int,
    val showName: String,
    val advisoryFlags: Int,
    val seasonId: Int,
    val seasonName: String,
    val imageGuid: String,
    val publishGuid: String
) : DwidioMediaSource.Media  {
    /**
     * The episode id doubles as its media source id, so the two always match.
     */
    override val mediaSourceId: Int
        get() = id
}
