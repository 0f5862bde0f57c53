/*
 * Builds the analytics events for a video-on-demand source by turning the current playback session
 * state into start, end, ad start, ad request, ad end, ad error and ad interrupted events, each
 * carrying the session id and this source's media id. The ad builders read the session's current
 * ad session and return null when there is none, so no ad event is produced outside an ad. Start
 * and end events also carry the station id and session timings, each reduced by integer division
 * by 1000.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.AdEndEvent
import com.teltalia.dwidio.model.AdErrorEvent
import com.teltalia.dwidio.model.AdInterruptedEvent
import com.teltalia.dwidio.model.AdRequestEvent
import com.teltalia.dwidio.model.AdStartEvent
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.Vod
import com.teltalia.dwidio.model.VuitPlaybackSession

/**
 * Hands the media, url, ads and media id to DefaultMediaSource typed on Vod, and keeps stationId
 * and mediaId as properties for the payloads below.
 */
class LoadVodStreamResults(
    val vod: DwidioMediaSource.Media,
    val stationId: Int,
    val mediaId: Int,
    url: String,
    ads: List<Ad>
) : DefaultMediaSource<Vod>(vod, url, ads, mediaId) {

    /**
     * The ad duration is passed unchanged, but the played time is divided by 1000 with integer
     * division, so a playbackDuration of 2500 is sent as 2.
     */
    override fun createAdStartEvent(session: VuitPlaybackSession.State): AdStartEvent? {
        return session.adSession?.let {
            AdStartEvent(
                107,
                DefaultAdEventPayload(
                    session.id,
                    it.id,
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    it.duration,
                    it.playbackDuration / 1000,
                    mediaId
                )
            )
        }
    }

    /**
     * At request time nothing has played yet, so both the duration and played-time fields are sent
     * as zero.
     */
    override fun createAdRequestEvent(session: VuitPlaybackSession.State): AdRequestEvent? {
        return session.adSession?.let {
            AdRequestEvent(
                108,
                DefaultAdEventPayload(
                    session.id,
                    it.id,
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    0L,
                    0L,
                    mediaId
                )
            )
        }
    }

    /**
     * Uses the same fields as the ad start event, plus whether the ad was skipped, taken from the
     * ad session's skipped flag.
     */
    override fun createAdEndEvent(session: VuitPlaybackSession.State): AdEndEvent? {
        return session.adSession?.let {
            AdEndEvent(
                101,
                DefaultAdEventPayload(
                    session.id,
                    it.id,
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    it.duration,
                    it.playbackDuration / 1000,
                    mediaId,
                    adSkipped = it.skipped
                )
            )
        }
    }

    /**
     * Timings are zeroed, and the two optional payload fields before the message are filled with
     * null so that the error string lands in the following position.
     */
    override fun createAdErrorEvent(session: VuitPlaybackSession.State, error: String): AdErrorEvent? {
        return session.adSession?.let {
            AdErrorEvent(
                106,
                DefaultAdEventPayload(
                    session.id,
                    it.id,
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    0L,
                    0L,
                    mediaId,
                    null,
                    null,
                    error
                )
            )
        }
    }

    /**
     * Carries the same fields as the ad start event, read from the ad session that is current when
     * this is called.
     */
    override fun createAdInterruptedEvent(session: VuitPlaybackSession.State): AdInterruptedEvent? {
        return session.adSession?.let {
            AdInterruptedEvent(
                114,
                DefaultAdEventPayload(
                    session.id,
                    it.id,
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    it.duration,
                    it.playbackDuration / 1000,
                    mediaId
                )
            )
        }
    }

    /**
     * Only the session start goes into this payload, divided by 1000. The end timings are added by
     * createEndEvent.
     */
    override fun createStartEvent(session: VuitPlaybackSession.State): StartEvent {
        return StartEvent(
            1120,
            VodSessionMediaPayload(
                session.id,
                mediaId,
                stationId,
                session.start / 1000
            )
        )
    }

    /**
     * Start, end, duration, playhead maximum and playhead minimum each go through the same integer
     * division by 1000, so remainders are dropped; for example, 1999 becomes 1.
     */
    override fun createEndEvent(session: VuitPlaybackSession.State): EndEvent {
        return EndEvent(
            1121,
            VodSessionMediaPayload(
                session.id,
                mediaId,
                stationId,
                session.start / 1000,
                session.end / 1000,
                session.duration / 1000,
                session.playheadMax / 1000,
                session.playheadMin / 1000
            )
        )
    }
}
