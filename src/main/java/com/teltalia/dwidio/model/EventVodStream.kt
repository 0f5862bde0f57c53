/*
 * A Stream that also carries a VuitVod beside the URL and ads, which default to empty.
 */
package com.teltalia.dwidio.model

class EventVodStream(
    val vod: VuitVod,
    url: String,
    ads: List<Ad> = emptyList()
) : Stream(url, ads)
