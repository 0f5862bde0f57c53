/*
 * Wraps a live channel program as an ad-free media source keyed by the program id, and builds the
 * start, end and update tracking events for its playback session.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.LiveChannelMediaSource
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.UpdateEvent
import com.teltalia.dwidio.model.VuitPlaybackSession

internal class LiveChannelSessionResults(
    val channel: LiveTvDetails,
    val program: Program,
    url: String
) : DefaultMediaSource<Program>(
    sourceMedia = program,
    url = url,
    ads = emptyList(),
    sourceId = program.id
),
    LiveChannelMediaSource {

    /**
     * The payload sends the channel's stationId as its channelId.
     */
    override fun createStartEvent(session: VuitPlaybackSession.State) = StartEvent(
        EVENT_ID, LiveChannelSessionMediaPayload(
            session.id,
            channel.mediaId,
            channel.stationId
        )
    )

    override fun createEndEvent(session: VuitPlaybackSession.State) = EndEvent(
        EVENT_ID, LiveChannelSessionMediaPayload(
            session.id,
            channel.mediaId,
            channel.stationId
        )
    )

    /**
     * End and duration are divided by 1000 before sending, and the last field is always 0.
     */
    override fun createUpdateEvent(session: VuitPlaybackSession.State) = UpdateEvent(
        UpdatePayload(
            session.id,
            (session.end / 1000),
            (session.duration / 1000),
            0
        )
    )

    override fun toString(): String {
        return "LiveChannelSessionResults(channel=$channel, program=$program)"
    }

    private companion object {
        /**
         * Shared by start and end events, while update events carry no id.
         */
        const val EVENT_ID = 1133
    }
}
