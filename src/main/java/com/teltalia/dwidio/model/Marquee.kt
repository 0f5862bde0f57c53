/*
 * Holds one marquee item parsed by Gson; the JSON key marqueeId maps to id, and data carries the
 * target's identifiers.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

data class Marquee(
        @SerializedName("marqueeId") val id: String,
        val imageTypeId: Int,
        val imageGuid: String,
        val marqueeTargetId: Int,
        val data: MarqueeContentData,
        val actionTitle: String? = null,
        val actionLine: String? = null,
        val attributes: List<String>? = emptyList()
)
