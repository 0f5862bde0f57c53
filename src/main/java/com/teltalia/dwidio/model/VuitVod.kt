/*
 * Gson-mapped record of one video-on-demand item that serves as a DwidioMediaSource.Media, with
 * the JSON key adDataV1 filling adData.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class VuitVod(val channelId: Int,
                   val mediaId: Int,
                   val name: String,
                   val description: String? = null,
                   val airDate: Long,
                   val duration: Double,
                   val supportsClosedCaption: Boolean = false,
                   val images: List<Image>,
                   @SerializedName("adDataV1")
                   val adData: ChannelAdDataV1,
                   val token: String? = null) : DwidioMediaSource.Media {

    /**
     * The media source id is the mediaId, so two items with the same mediaId on different channels
     * get the same id.
     */
    override val mediaSourceId: Int
        get() = mediaId
}
