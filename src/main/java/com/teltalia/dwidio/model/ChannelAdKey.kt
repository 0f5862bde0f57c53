/*
 * Pairs an ad key, read from the JSON field adKey, with a media type and an ad network.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class ChannelAdKey
(
    val mediaTypeId: Int,
    val adNetworkId: Int,
    val adPlatformFlags: Int?,
    @SerializedName("adKey") val value: String = ""
)
