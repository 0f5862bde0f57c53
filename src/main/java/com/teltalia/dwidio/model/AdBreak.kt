package com.teltalia.dwidio.model

/**
 * Describes a break point in the to-be-played source.
 *
 * @property offset representing where in the source this ad break is located
 * @property offsetSeconds the offset in seconds
 */
data class AdBreak(val offset: String, val offsetSeconds: Double)
