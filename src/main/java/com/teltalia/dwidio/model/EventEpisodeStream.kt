/*
 * A Stream built from a URL and an ads list defaulting to empty, adding nothing.
 */
package com.teltalia.dwidio.model

class EventEpisodeStream(
    url: String,
    ads: List<Ad> = emptyList()
) : Stream(url, ads)
