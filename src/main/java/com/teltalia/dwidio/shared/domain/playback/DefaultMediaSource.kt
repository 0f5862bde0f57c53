package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.UpdateEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.AppLog

abstract class DefaultMediaSource<MediaType>(
        private val sourceMedia: DwidioMediaSource.Media,
        override val url: String,
        override val ads: List<Ad>,
        override val sourceId: Int,
) : DwidioMediaSource {

    private val dwidioAdMap: DwidioMediaSource.AdMap
    override fun getMedia() = sourceMedia
    /**
     * Session end, duration and playhead maximum are divided by 1000 with integer truncation, so
     * 2500 becomes 2.
     */
    override fun createUpdateEvent(session: VuitPlaybackSession.State) =
            UpdateEvent(UpdatePayload(session.id, session.end / 1000, session.duration / 1000, session.playheadMax / 1000))

    override fun getAdMap(): DwidioMediaSource.AdMap = dwidioAdMap
    /**
     * True only when the map built at construction holds at least one entry.
     */
    override fun hasAds(): Boolean = dwidioAdMap.map.isNotEmpty()

    /**
     * The ad map is built in the constructor, before any subclass properties are initialised, so
     * createAdMap must not rely on them.
     */
    init {
        dwidioAdMap = createAdMap(this).also {
            AppLog.DEBUG("has ${it.map.size} ads")
        }
    }

    override fun toString(): String {
        return "DefaultMediaSource(sourceMedia=$sourceMedia, url='$url', ads=$ads, sourceId=$sourceId, dwidioAdMap=$dwidioAdMap)"
    }

}
