/*
 * Describes one ad position by index and time offset, with slots empty unless given.
 */
package com.teltalia.dwidio.shared.api

data class AdResponse(val index: Int,
                      val timeOffset: Double,
                      val contentId: Int,
                      val marketId: Int,
                      val isNonLinear: Boolean,
                      val slots: List<AdSlotResponse> = listOf())
