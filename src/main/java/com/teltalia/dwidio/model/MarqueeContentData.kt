/*
 * Carries the optional identifiers a marquee may point to; any of them is null when absent.
 */
package com.teltalia.dwidio.model

data class MarqueeContentData (
        val pageId: Int? = null,
        val eventId: Int? = null,
        val channelId: Int? = null,
        val showId: Int? = null,
        val seasonId: Int? = null,
        val contentId: Int? = null,
        val publisherId: Int? = null
)
