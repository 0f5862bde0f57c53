/*
 * Turns the state of an episode's playback session into analytics events for the content and for
 * any ad playing within it. Each override reads a VuitPlaybackSession.State and wraps selected
 * fields in a payload stamped with the contentId given at construction. Content start and end
 * events also carry sponsorStationId and take their timings from the session itself. Ad events
 * take their fields from the session's adSession and yield null when it is absent. The first
 * argument of each event is a fixed code per event kind.
 */
package com.teltalia.dwidio.shared.domain.playback

import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.AdEndEvent
import com.teltalia.dwidio.model.AdErrorEvent
import com.teltalia.dwidio.model.AdInterruptedEvent
import com.teltalia.dwidio.model.AdRequestEvent
import com.teltalia.dwidio.model.AdStartEvent
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.VuitPlaybackSession

class LoadEpisodeStreamResults(private val episode: Episode, private val contentId: Int, private val sponsorStationId: Int?, url: String, ads: List<Ad>)
  : DefaultMediaSource<Episode>(episode, url, ads, contentId) {

  /**
   * Every timing field is divided by 1000, the same millisecond-to-second conversion marked on the
   * ad payloads, so playback and playhead values share one unit.
   */
  override fun createEndEvent(session: VuitPlaybackSession.State) = EndEvent(
      1000,
      ContentSessionMediaPayload(
          session.id,
          contentId,
          playbackStart = session.start / 1000,
          playbackEnd = session.end / 1000,
          playbackDuration = session.duration / 1000,
          playheadMaximum = session.playheadMax / 1000,
          playheadMinimum = session.playheadMin / 1000,
          stationId = sponsorStationId
      )
  )

  /**
   * Only the start time is passed; the remaining timing fields of the payload are left to its
   * defaults.
   */
  override fun createStartEvent(session: VuitPlaybackSession.State) = StartEvent(
      1003,
      ContentSessionMediaPayload(
          session.id,
          contentId,
          session.start / 1000,
          stationId = sponsorStationId
      )
  )

  override fun createAdEndEvent(session: VuitPlaybackSession.State): AdEndEvent? {
    // Inside run the receiver is the ad session, so id, adKey, breakId, slotId, duration and
    // playbackDuration are the ad's own, while session.id is still the playback session's id.
    return session.adSession?.run {
      AdEndEvent(1001, ContentAdSessionMediaPayload(
          session.id,
          id,
          adKey,
          breakId,
          slotId,
          contentId,
          duration,
          playbackDuration/1000) // Convert milliseconds to seconds
      )
    }
  }

  /**
   * The error text is passed by name, so the duration fields are skipped and left to the payload
   * defaults.
   */
  override fun createAdErrorEvent(session: VuitPlaybackSession.State, error: String) = session.adSession?.run {
    AdErrorEvent(1006, ContentAdSessionMediaPayload(
        session.id,
        id,
        adKey,
        breakId,
        slotId,
        contentId,
        errorMessage = error)
    )
  }

  override fun createAdInterruptedEvent(session: VuitPlaybackSession.State) = session.adSession?.run {
    AdInterruptedEvent(1010, ContentAdSessionMediaPayload(
        session.id,
        id,
        adKey,
        breakId,
        slotId,
        contentId,
        duration,
        playbackDuration/1000) // Convert milliseconds to seconds
    )
  }

  /**
   * A request is built from identifiers only, since no ad time has elapsed yet.
   */
  override fun createAdRequestEvent(session: VuitPlaybackSession.State) = session.adSession?.run {
    AdRequestEvent(1008, ContentAdSessionMediaPayload(
        session.id,
        id,
        adKey,
        breakId,
        slotId,
        contentId)
    )
  }

  override fun createAdStartEvent(session: VuitPlaybackSession.State) = session.adSession?.run {
    AdStartEvent(1007, ContentAdSessionMediaPayload(
        session.id,
        id,
        adKey,
        breakId,
        slotId,
        contentId,
        duration,
        playbackDuration/1000) // Convert milliseconds to seconds
    )
  }
}
