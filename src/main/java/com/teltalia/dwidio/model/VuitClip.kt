/*
 * Gson maps JSON keys vuitClipId and adDataV1 onto id and adData; other fields keep their names.
 */
package com.teltalia.dwidio.model

import com.google.gson.annotations.SerializedName

class VuitClip(
	@SerializedName("vuitClipId") val id: Int,
	val channelId: Int,
	val name: String,
	val description: String = "",
	val airDate: Long,
	val duration: Double,
	val srtUrl: String,
	val webVttUrl: String,
	val hlsUrl: String,
	val previewImageUrl: String? = null,
	@SerializedName("adDataV1") val adData: ClipAdData
                ) : DwidioMediaSource.Media {
	/**
	 * Reports the clip's id, which Gson fills from vuitClipId.
	 */
	override val mediaSourceId: Int
		get() = id
}
