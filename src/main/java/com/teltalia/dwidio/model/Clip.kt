/*
 * Defines a video clip that Room stores as an entity and that also serves as media for
 * DwidioMediaSource.
 */
package com.teltalia.dwidio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * The JSON field videoClipId fills id, which is also the Room primary key.
 */
@Entity
open class Clip(@SerializedName("videoClipId") @PrimaryKey val id: Int,
           val stationId: Int,
           val name: String,
           val description: String = "",
           val airDate: Long,
           val duration: Double,
           val srtUrl: String,
           val webVttUrl: String,
           val sdUrl: String,
           val hdUrl: String,
           val hlsUrl: String,
           val previewImageUrl: String = ""): DwidioMediaSource.Media
{
    // Returns id, so the media source id always equals the clip id.
    override val mediaSourceId: Int
        get() = id
}
