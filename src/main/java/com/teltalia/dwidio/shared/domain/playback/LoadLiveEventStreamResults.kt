/*
 * Builds the analytics events reported while a live event plays, choosing ids and payload type by
 * stream kind. In start and end events an episode stream reports the associated content id with a
 * null media id, and its ad events use ContentAdSessionMediaPayload under their own event codes.
 * VOD and plain live streams report mediaId and use DefaultAdEventPayload for ads. Session times
 * are divided by 1000 before being sent, so a start of 125000 becomes 125. Every ad event builder
 * returns null while session.adSession is null, so no ad event is built outside an ad.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.AdEndEvent
import com.teltalia.dwidio.model.AdErrorEvent
import com.teltalia.dwidio.model.AdInterruptedEvent
import com.teltalia.dwidio.model.AdRequestEvent
import com.teltalia.dwidio.model.AdStartEvent
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.UpdateEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.isPastEvent

/**
 * liveEvent, url, ads and eventId go to DefaultMediaSource, and url and ads are not kept here. The
 * use case sets the two flags from the stream's runtime type; if both were true, the episode
 * branch would win everywhere because it is tested first.
 */
class LoadLiveEventStreamResults(
    private val liveEvent: LiveEvent,
    val mediaId: Int,
    private val eventId: Int,
    private val associatedContentId: Int?,
    val contentName: String,
    private val isEpisodeStream: Boolean,
    private val isVodStream: Boolean,
    url: String,
    ads: List<Ad>
) : DefaultMediaSource<LiveEvent>(liveEvent, url, ads, eventId) {



    /**
     * All three branches use event code 1125 and the session start. An episode passes null in the
     * media slot and associatedContentId as contentId, while the other branches pass mediaId and a
     * null content id.
     */
    override fun createStartEvent(session: VuitPlaybackSession.State): StartEvent {
        return if (isEpisodeStream)
            StartEvent(
                1125,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    null,
                    contentId = associatedContentId,
                    playbackStart = session.start / 1000
                )
            )
        else if (isVodStream)
            // Here mediaId is the VOD's own id, since the use case puts it in place of the event's
            // media id when the stream is an EventVodStream.
            StartEvent(
                1125,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    mediaId,
                    null,
                    playbackStart = session.start / 1000
                )
            )
        else
            StartEvent(
                1125,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    mediaId,
                    null,
                    playbackStart = session.start / 1000
                )
            )
    }

    /**
     * The update ignores stream kind and depends only on whether the event is past. A past event
     * reports playheadMax / 1000, so 300000 gives 300, while an event still running reports 0 as
     * its playhead maximum.
     */
    override fun createUpdateEvent(session: VuitPlaybackSession.State): UpdateEvent {
        return if (isPastEvent(liveEvent)) {
            UpdateEvent(
                UpdatePayload(
                    contentViewEventId = session.id,
                    playbackEnd = session.end / 1000,
                    playbackDuration = session.duration / 1000,
                    playheadMaximum = session.playheadMax / 1000
                )
            )

        } else {
            UpdateEvent(
                UpdatePayload(
                    contentViewEventId = session.id,
                    playbackEnd = session.end / 1000,
                    playbackDuration = session.duration / 1000,
                    playheadMaximum = 0L
                )
            )
        }

    }

    /**
     * Only episode and VOD streams include playheadMaximum and playheadMinimum; a plain live stream's
     * end event omits them.
     */
    override fun createEndEvent(session: VuitPlaybackSession.State) =
        if (isEpisodeStream) {
            // associatedContentId may be null here, unlike in the ad events, where it falls back
            // to eventId.
            EndEvent(
                1126,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    null,
                    contentId = associatedContentId,
                    playbackStart = session.start / 1000,
                    playbackEnd = session.end / 1000,
                    playbackDuration = session.duration / 1000,
                    playheadMaximum = session.playheadMax / 1000,
                    playheadMinimum = session.playheadMin / 1000
                )
            )
        } else if (isVodStream) {
            EndEvent(
                1126,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    mediaId,
                    null,
                    playbackStart = session.start / 1000,
                    playbackEnd = session.end / 1000,
                    playbackDuration = session.duration / 1000,
                    playheadMaximum = session.playheadMax / 1000,
                    playheadMinimum = session.playheadMin / 1000
                )
            )
        } else {
            EndEvent(
                1126,
                LiveEventSessionMediaPayload(
                    session.id,
                    eventId,
                    mediaId,
                    null,
                    playbackStart = session.start / 1000,
                    playbackEnd = session.end / 1000,
                    playbackDuration = session.duration / 1000
                )
            )
        }


    /**
     * Episode ad events identify content by associatedContentId, falling back to eventId when it
     * is null, so null and 77 give 77; other streams send mediaId instead. Only playbackDuration
     * is divided by 1000, and adSession.duration is passed as it is.
     */
    override fun createAdStartEvent(session: VuitPlaybackSession.State): AdStartEvent? {
        return session.adSession?.let { adSession ->
            if (isEpisodeStream)
                AdStartEvent(
                    1007,
                    ContentAdSessionMediaPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        associatedContentId ?: eventId,
                        adSession.duration,
                        adSession.playbackDuration / 1000
                    )
                )
            else AdStartEvent(
                107,
                DefaultAdEventPayload(
                    session.id,
                    adSession.id,
                    adSession.adKey,
                    adSession.breakId,
                    adSession.slotId,
                    adSession.duration,
                    adSession.playbackDuration / 1000,
                    mediaId
                )
            )
        }
    }

    /**
     * Follows the same split as the ad start event, except that only the non-episode payload
     * reports whether the ad was skipped.
     */
    override fun createAdEndEvent(session: VuitPlaybackSession.State): AdEndEvent? {
        return session.adSession?.let { adSession ->
            if (isEpisodeStream)
                AdEndEvent(
                    1001,
                    ContentAdSessionMediaPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        associatedContentId ?: eventId,
                        adSession.duration,
                        adSession.playbackDuration / 1000
                    )
                )
            else AdEndEvent(
                101,
                DefaultAdEventPayload(
                    session.id,
                    adSession.id,
                    adSession.adKey,
                    adSession.breakId,
                    adSession.slotId,
                    adSession.duration,
                    adSession.playbackDuration / 1000,
                    mediaId,
                    adSkipped = adSession.skipped
                )
            )
        }
    }

    /**
     * Carries the same ids and durations as the ad start event, under its own event codes.
     */
    override fun createAdInterruptedEvent(session: VuitPlaybackSession.State): AdInterruptedEvent? {
        return session.adSession?.let { adSession ->
            if (isEpisodeStream) {
                AdInterruptedEvent(
                    1010,
                    ContentAdSessionMediaPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        associatedContentId ?: eventId,
                        adSession.duration,
                        adSession.playbackDuration / 1000
                    )
                )
            } else {
                // mediaId is the event's media id, or the VOD's when the stream was an
                // EventVodStream.
                AdInterruptedEvent(
                    114,
                    DefaultAdEventPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        adSession.duration,
                        adSession.playbackDuration / 1000,
                        mediaId
                    )
                )
            }
        }

    }

    /**
     * Sends the error text with the ad ids but no durations. The non-episode payload names
     * errorMessage and mediaId, leaving its other arguments at their defaults.
     */
    override fun createAdErrorEvent(session: VuitPlaybackSession.State, error: String): AdErrorEvent? {
        return session.adSession?.let { adSession ->
            if (isEpisodeStream) {
                AdErrorEvent(
                    1006,
                    ContentAdSessionMediaPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        associatedContentId ?: eventId,
                        errorMessage = error
                    )
                )
            } else {
                AdErrorEvent(
                    106,
                    DefaultAdEventPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        errorMessage = error,
                        mediaId = mediaId
                    )
                )
            }
        }

    }

    /**
     * The request event carries only the session, ad and content or media ids, with no durations
     * or message.
     */
    override fun createAdRequestEvent(session: VuitPlaybackSession.State): AdRequestEvent? {
        return session.adSession?.let { adSession ->
            if (isEpisodeStream) {
                AdRequestEvent(
                    1008,
                    ContentAdSessionMediaPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        associatedContentId ?: eventId
                    )
                )
            } else {
                AdRequestEvent(
                    108,
                    DefaultAdEventPayload(
                        session.id,
                        adSession.id,
                        adSession.adKey,
                        adSession.breakId,
                        adSession.slotId,
                        mediaId = mediaId
                    )
                )
            }
        }

    }
}
