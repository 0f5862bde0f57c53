package com.teltalia.dwidio.model

/**
 * An ad break with its time offset and slots.
 *
 * @property timeOffset for this ad break
 * @property slots for each ad in this break
 * @property isPostRoll which by default is false
 */
data class Ad(val timeOffset: Long, val slots: List<Slot>, val isPostRoll: Boolean = false)
