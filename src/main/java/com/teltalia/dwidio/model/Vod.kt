/*
 * Video-on-demand media record; description, captions and images default to empty, false and none
 * when omitted.
 */
package com.teltalia.dwidio.model

data class Vod(val stationId: Int,
			   val mediaId: Int, //mediaSourceId
			   val name: String,
			   val description: String = "",
			   val airDate: Long,
			   val duration: Double,
			   val supportsClosedCaption: Boolean = false,
			   val images: List<Image> = listOf<Image>(),
			
			   val authType: Int,
			   val token: String
) : DwidioMediaSource.Media {
	/**
	 * Source id is mediaId, not stationId.
	 */
	override val mediaSourceId: Int
		get() = mediaId
}
