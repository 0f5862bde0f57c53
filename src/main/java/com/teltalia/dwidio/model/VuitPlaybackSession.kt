/*
 * Describes a playback session exposing its media source, event queue and a State snapshot; State
 * carries position bounds, timing, a finished flag and an optional AdState.
 */
package com.teltalia.dwidio.model

interface VuitPlaybackSession {
	val eventQueue: DwidioMediaSource.EventQueue
	val sessionState: com.teltalia.dwidio.model.VuitPlaybackSession.State
	val mediaSource: DwidioMediaSource
	/**
	 * Derived: true once either content or an ad has started, so implementers supply only the two
	 * flags.
	 */
	val isStarted: Boolean get() = isContentStarted || isAdStarted
	
	val isAdStarted: Boolean
	val isContentStarted: Boolean
	
	/**
	 * AdState keeps slot, break and key fixed while playback time, start, resume and skipped stay
	 * mutable.
	 */
	class AdState(val adKey: String, val breakId: Int, val slotId: Int, val duration: Long,
				  var playbackDuration: Long, var start: Long, var resumed: Long, var skipped: Boolean,
				  val id: String) {
		override fun toString(): String {
			return "AdState(adKey='$adKey', breakId=$breakId, slotId=$slotId, duration=$duration, playbackDuration=$playbackDuration, " +
				"start=$start, resumed=$resumed, skipped=$skipped, id='$id')"
		}
	}
	
	class State(
		val id: String,
		val start: Long,
		val resume: Long,
		val end: Long,
		val duration: Long,
		val playheadMax: Long,
		val playheadMin: Long,
		val lastPosition: Long,
		val finished: Boolean,
		val adSession: com.teltalia.dwidio.model.VuitPlaybackSession.AdState?
               ) {
		override fun toString(): String {
			return "State(id='$id', start=$start, resume=$resume, end=$end, duration=$duration, playheadMax=$playheadMax, " +
				"playheadMin=$playheadMin, lastPosition=$lastPosition, finished=$finished, adSession=$adSession)"
		}
	}
}
