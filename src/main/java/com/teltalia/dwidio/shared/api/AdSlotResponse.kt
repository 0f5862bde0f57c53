/*
 * Describes one indexed ad slot by platform id, platform key and ad info.
 */
package com.teltalia.dwidio.shared.api

data class AdSlotResponse(val index: Int,
                     val platformId: Int,
                     val platformKey: String,
                     val adInfo: String)
