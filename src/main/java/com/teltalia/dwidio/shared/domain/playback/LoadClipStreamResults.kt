/*
 * Builds the playback analytics events for a clip, on top of DefaultMediaSource, which receives
 * the clip, URL, ads and videoClipId. Each override reads a VuitPlaybackSession.State snapshot and
 * copies its ids and timings into a payload stamped with videoClipId. Ad events use
 * DefaultAdEventPayload, and start and end events use ClipSessionMediaPayload, which also carries
 * stationId. Every ad builder returns null when the session has no adSession, so callers must
 * allow for a missing event. Each event type is created with its own fixed numeric code.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.AdEndEvent
import com.teltalia.dwidio.model.AdErrorEvent
import com.teltalia.dwidio.model.AdInterruptedEvent
import com.teltalia.dwidio.model.AdRequestEvent
import com.teltalia.dwidio.model.AdStartEvent
import com.teltalia.dwidio.model.Clip
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.VuitPlaybackSession

class LoadClipStreamResults(
        val clip: DwidioMediaSource.Media,
        val stationId: Int,
        val videoClipId: Int,
        url: String,
        ads: List<Ad>
) : DefaultMediaSource<Clip>(clip, url, ads, videoClipId) {

    /**
     * An error event carries only the identifiers and the error text, with no timing fields.
     */
    override fun createAdErrorEvent(session: VuitPlaybackSession.State, error: String): AdErrorEvent? {
        val adSession = session.adSession ?: return null
        val eventPayload = DefaultAdEventPayload(session.id, adSession.id, adSession.adKey, adSession.breakId, adSession.slotId, videoClipId = videoClipId, errorMessage = error)
        return AdErrorEvent(106, eventPayload)
    }

    override fun createAdInterruptedEvent(session: VuitPlaybackSession.State): AdInterruptedEvent? {
        val adSession = session.adSession ?: return null
        // The ad duration is passed unchanged, while playbackDuration is divided by 1000.
        val eventPayload = DefaultAdEventPayload(session.id, adSession.id, adSession.adKey, adSession.breakId, adSession.slotId, adSession.duration, adSession.playbackDuration / 1000, videoClipId = videoClipId)
        return AdInterruptedEvent(114, eventPayload)
    }

    /**
     * Start, end, duration and both playhead bounds are each divided by 1000; for example, a
     * playheadMax of 90000 is reported as 90.
     */
    override fun createEndEvent(session: VuitPlaybackSession.State) = EndEvent(1116, ClipSessionMediaPayload(session.id, videoClipId, stationId, session.start / 1000, session.end / 1000, session.duration / 1000, playheadMaximum = session.playheadMax / 1000, playheadMinimum = session.playheadMin / 1000))

    override fun createAdEndEvent(session: VuitPlaybackSession.State): AdEndEvent? {
        val adSession = session.adSession ?: return null
        // Carries the same fields as the interrupted event, plus whether the ad was skipped.
        val eventPayload = DefaultAdEventPayload(session.id, adSession.id, adSession.adKey, adSession.breakId, adSession.slotId, adSession.duration, adSession.playbackDuration / 1000, videoClipId = videoClipId, adSkipped = adSession.skipped)
        return AdEndEvent(101, eventPayload)
    }

    override fun createAdRequestEvent(session: VuitPlaybackSession.State): AdRequestEvent? {
        val adSession = session.adSession ?: return null
        val eventPayload = DefaultAdEventPayload(session.id, adSession.id, adSession.adKey, adSession.breakId, adSession.slotId, videoClipId = videoClipId)
        return AdRequestEvent(108, eventPayload)
    }

    override fun createAdStartEvent(session: VuitPlaybackSession.State): AdStartEvent? {
        val adSession = session.adSession ?: return null
        val eventPayload = DefaultAdEventPayload(session.id, adSession.id, adSession.adKey, adSession.breakId, adSession.slotId, adSession.duration, adSession.playbackDuration / 1000, videoClipId = videoClipId)
        return AdStartEvent(107, eventPayload)
    }

    /**
     * The start payload sets only the start time, so the end-only fields take the payload's
     * default values.
     */
    override fun createStartEvent(session: VuitPlaybackSession.State) = StartEvent(1122, ClipSessionMediaPayload(session.id, videoClipId, stationId, session.start / 1000))
}
