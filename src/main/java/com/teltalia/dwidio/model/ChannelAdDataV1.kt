package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

/**
 * Ad pacing settings of a channel or a VOD; the JSON key "adKeys" fills channelAdKeys.
 */
data class ChannelAdDataV1(

        val vodAdsPerBreak: Int,

        val vodMinAdBreakDurationSeconds: Int,

        val videoClipMaxClipCountBetweenAds: Int,

        val videoClipMaxSecondsBetweenAds: Int,

        @SerializedName("adKeys")
        val channelAdKeys: List<ChannelAdKey>
)
