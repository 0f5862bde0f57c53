package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills channelAdKeys from the JSON key "adKeys"; renaming the property does not change the
 * wire name.
 */
data class VodAdData(val vodAdsPerBreak: Int,
					 val vodMinAdBreakDurationSeconds: Int,
					 val videoClipMaxClipCountBetweenAds: Int,
					 val videoClipMaxSecondsBetweenAds: Int,
					 @SerializedName("adKeys") val channelAdKeys: List<ChannelAdKey>
)
