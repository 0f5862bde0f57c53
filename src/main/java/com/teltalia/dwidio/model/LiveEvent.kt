/*
 * Immutable record of one live broadcast event, holding its show, timing, image and link data, and
 * exposed to the media-source layer through DwidioMediaSource.Media.
 */
package com.teltalia.dwidio.model

data class LiveEvent(
    val title: String,
    val eventId: Int,
    val contentTypeId: Int,
    val description: String,
    val index: Int,
    val showId: Int,
    val showName: String,
    val advisoryFlags: Int,
    val mediaId: Int,
    val start: Long,
    val end: Long,
    val expires: Long,
    val posterImageUrl: String?,
    val bannerImageUrl: String?,
    val imageGuid: String,
    val url: String,
    val associatedContentId: Int? = null
) : DwidioMediaSource.Media {

    /**
     * The media-source id comes from eventId, not from mediaId or showId.
     */
    override val mediaSourceId get() = eventId

    override fun toString(): String {
        // This replaces the generated data-class toString, so a property added to the constructor
        // must also be added here to appear in the output.
        return "LiveEvent(title='$title', eventId=$eventId, contentTypeId=$contentTypeId, description='$description', index=$index, showId=$showId, showName='$showName', advisoryFlags=$advisoryFlags, mediaId=$mediaId, start=$start, end=$end, expires=$expires, posterImageUrl=$posterImageUrl, bannerImageUrl=$bannerImageUrl, imageGuid='$imageGuid', url='$url', associatedContentId=$associatedContentId)"
    }

}
