/*
 * Rewrites ad lists so that each slot key carries a us_privacy query parameter.
 */
@file:JvmName("AdUtilsKt")

package com.teltalia.dwidio.shared.util

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.Slot

/**
 * Returns new Ad and Slot copies and keeps timeOffset and adInfo. A key "k=1" with privacy string
 * P becomes "k=1&us_privacy=P".
 */
fun List<Ad>.appendKeysWith(privacyString: String) : List<Ad> {
    val ads = mutableListOf<Ad>()

    this.forEach { ad ->
        val slots =  mutableListOf<Slot>()
        ad.slots.forEach { slot ->
            slots.add(Slot("${slot.key}&us_privacy=$privacyString", slot.adInfo))
        }
        ads.add(Ad(ad.timeOffset, slots))
    }

    return ads
}

private fun Long.formatTimeOffset() =
    if (this == 0L) "start"
    else "%02d:%02d:%02d.000".format(this / 3600, this % 3600 / 60, this % 60)
