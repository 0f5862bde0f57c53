/*
 * Carries ad spacing limits, by clip count and by seconds, plus ad keys.
 */
package com.teltalia.dwidio.model

data class ClipAdData(val videoClipMaxClipCountBetweenAds: Int, val videoClipMaxSecondsBetweenAds: Int, val adKeys: List<ChannelAdKey>)
