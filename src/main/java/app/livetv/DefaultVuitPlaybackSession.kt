/*
 * Tracks one playback session of a DwidioMediaSource by adding up wall-clock play time over
 * start/stop intervals, with a separate timer for the current ad, and turns each change into an
 * event on eventQueue. Content is running while resumeTime is non-zero, and updateClock folds the
 * time since resumeTime into duration before each change. Ad time works the same way through
 * AdPlaybackSession.resumedTime and playbackDuration. The media source builds most events from a
 * sessionState snapshot, so fields are always updated before dispatch. start(), requestAd() and
 * resumeAdSession() emit the start event only while startTime is 0, and finish() blocks any later
 * start() or sendStart().
 */
package app.livetv

import android.util.Log

import com.teltalia.dwidio.model.AbandonEvent
import com.teltalia.dwidio.model.AdEndEvent
import com.teltalia.dwidio.model.AdErrorEvent
import com.teltalia.dwidio.model.AdInterruptedEvent
import com.teltalia.dwidio.model.AdRequestEvent
import com.teltalia.dwidio.model.AdResumeEvent
import com.teltalia.dwidio.model.AdStartEvent
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.InitializeEvent
import com.teltalia.dwidio.model.PauseEvent
import com.teltalia.dwidio.model.ResumeEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.AppLog

import java.util.UUID

import kotlin.math.max
import kotlin.math.min

class DefaultVuitPlaybackSession(
    override var mediaSource: DwidioMediaSource
) : VuitPlaybackSession {
    /**
     * Timing for one ad: duration is the ad's length as requested, playbackDuration is the
     * milliseconds counted while resumedTime is non-zero, and id is a fresh random UUID per
     * instance.
     */
    data class AdPlaybackSession(
        val adKey: String, val breakId: Int, val slotId: Int, val duration: Long,
        var playbackDuration: Long = 0, var startTime: Long = 0, var resumedTime: Long = 0,
        var isSkipped: Boolean = false, val id: String = UUID.randomUUID().toString()
    ) {
        override fun toString(): String = buildString {
            append("AdPlaybackSession(adKey='")
            append(adKey)
            append("', breakId=")
            append(breakId)
            append(", slotId=")
            append(slotId)
            append(", duration=")
            append(duration)
            append(", playbackDuration=")
            append(playbackDuration)
            append(", start=")
            append(startTime)
            append(", resumed=")
            append(resumedTime)
            append(", skipped=")
            append(isSkipped)
            append(", id='")
            append(id)
            append("')")
        }
    }

    companion object {
        private const val TAG = "VuitSessionLog"
    }

    /**
     * Wall-clock milliseconds of the first start; 0 means never started, which finish() treats as
     * nothing to close.
     */
    private var startTime = 0L
    /**
     * Wall-clock start of the open content interval; 0 means stopped, and every running check
     * reads this field.
     */
    private var resumeTime = 0L
    /**
     * Wall-clock moment of the last stop; start() clears it back to 0.
     */
    private var endTime = 0L
    private var duration = 0L
    private var playheadMax = 0L
    /**
     * Starts at 0 and is only lowered by min(), so it stays 0 unless a negative position is set;
     * positions 5000 then 12000 give max 12000, min 0.
     */
    private var playheadMin = 0L

    // Each new position also widens the playhead range.
    private var lastPosition = 0L
        set(value) {
            field = value
            playheadMax = max(playheadMax, value)
            // field already holds value here, so both bounds use the new position.
            playheadMin = min(playheadMin, field)
        }
    private var finished = false
    private var adSession: AdPlaybackSession? = null

    override val eventQueue = PlaybackEventQueue()

    private val sessionId: String = UUID.randomUUID().toString()

    /**
     * Queued before anything else, so InitializeEvent is always the first event.
     */
    init {
        dispatch(InitializeEvent())
    }

    /**
     * The ad is closed first, so its end event comes before the content end event, and finish()
     * runs before detach() so the end event is queued before detaching; AbandonEvent is queued
     * after detach().
     */
    fun abandon() {
        finishAdSession()
        finish()
        eventQueue.detach()
        dispatch(AbandonEvent())
    }

    fun finish() {
        if (startTime == 0L) {
            AppLog.VERBOSE(
                "ignoring finish() call. session $sessionId was never started.",
                TAG
            )
            return
        }
        if (finished) {
            AppLog.VERBOSE(
                "ignoring finish() call. session $sessionId was finished or abandoned at $endTime.",
                TAG
            )
            return
        }
        // Set before stop() so the end event snapshot already shows finished = true.
        finished = true
        // Closes an open interval and adds its time to duration; if already paused, stop() only
        // logs, so finish() also works after a pause, and the PauseEvent is queued before the end
        // event.
        stop(lastPosition)
        with(mediaSource.createEndEvent(sessionState)) {
            dispatch(this)
        }
        AppLog.DEBUG("Finished session $sessionId at duration $duration", TAG)
    }

    fun finishAdSession() {
        // Folds in any running ad time before the end event is built.
        stopAdSession()
        if (adSession == null) return
        mediaSource.createAdEndEvent(sessionState)?.let {
            dispatch(it)
            AppLog.DEBUG(
                "Finished ad session ${adSession?.id} with duration ${adSession?.playbackDuration}",
                TAG
            )
        }
        // Cleared even when the end event factory returned null, so a later ad starts fresh.
        adSession = null
    }

    /**
     * Starts the content session on demand so an ad request always follows a start event; the ad
     * is looked up by a "break-slot" key and ignored if absent. The ad duration is stored truncated
     * to Long.
     */
    fun requestAd(breakIndex: Int, adIndex: Int, adDuration: Double) {
        if (startTime == 0L) {
            // resumeTime is 0 here, so no duration is added; lastPosition becomes 0 and content
            // stays stopped, so isContentStarted remains false.
            startTime = updateClock(0)
            dispatch(mediaSource.createStartEvent(sessionState))
            AppLog.DEBUG(
                "::session -- started and stopped session $sessionId at duration $adDuration",
                TAG
            )
        }
        // Break 1, ad 0 looks up the key "1-0".
        val ad = mediaSource.adMap.map["$breakIndex-$adIndex"]
        if (ad != null) {
            // Replaces any current ad session without sending its end or interrupted event; an ad
            // duration of 15.9 is stored as 15.
            adSession = AdPlaybackSession(
                ad.key, ad.breakIndex, ad.adIndex, adDuration.toLong()
            )
            mediaSource.createAdRequestEvent(sessionState)?.let { dispatch(it) }
        }
    }

    /**
     * Built fresh on every read, so each event gets the values at the moment it is created;
     * adSession becomes null when no ad is tracked.
     */
    override val sessionState: VuitPlaybackSession.State get() =
        VuitPlaybackSession.State(
            id = sessionId,
            start = startTime,
            resume = resumeTime,
            end = endTime,
            duration = duration,
            playheadMax = playheadMax,
            playheadMin = playheadMin,
            lastPosition = lastPosition,
            finished = finished,
            adSession = adSession?.let {
                VuitPlaybackSession.AdState(
                    it.adKey,
                    it.breakId,
                    it.slotId,
                    it.duration,
                    it.playbackDuration,
                    it.startTime,
                    it.resumedTime,
                    it.isSkipped,
                    it.id
                )
            }
        )

    /**
     * If no ad is tracked, one is built from the ad map with duration 0 so the error event can
     * carry the ad's identity; if the key is absent the event has no ad state.
     */
    fun reportAdError(breakIndex: Int, adIndex: Int, error: String) {
        if (adSession == null) {
            mediaSource.adMap.map["$breakIndex-$adIndex"]?.let {
                adSession = AdPlaybackSession(
                    it.key, it.breakIndex, it.adIndex, 0L
                )
            }
        }
        mediaSource.createAdErrorEvent(sessionState, error)?.let { dispatch(it) }
        // Dropped with no end or interrupted event, whether or not it existed before.
        adSession = null
    }

    fun skipAdSession() {
        // Marked before finishAdSession() so the ad end event snapshot shows skipped = true.
        adSession?.isSkipped = true
        finishAdSession()
    }

    fun start(time: Long) {
        // Refuses while already running; a second start() would reset resumeTime and lose the open
        // interval.
        if (resumeTime != 0L) {
            AppLog.VERBOSE(
                "ignoring start() call. session $sessionId was resumed at $resumeTime.",
                TAG
            )
            return
        }
        if (finished) {
            AppLog.VERBOSE(
                "Can't start session... session was finished at $endTime",
                TAG
            )
            return
        }
        // resumeTime is 0 here, so updateClock adds no time and only records the position and
        // current clock.
        resumeTime = updateClock(time)
        endTime = 0L
        // Only the first start sends the start event; a start after stop() sends only ResumeEvent.
        if (startTime == 0L) {
            startTime = resumeTime
            dispatch(mediaSource.createStartEvent(sessionState))
        }
        AppLog.DEBUG("Started session $sessionId at duration $duration", TAG)
        dispatch(ResumeEvent())
    }

    /**
     * Does not touch the content clock; content keeps counting if it was running.
     */
    fun resumeAdSession() {
        if (startTime == 0L) {
            startTime = updateClock(0)
            dispatch(mediaSource.createStartEvent(sessionState))
        }
        adSession?.let {
            val time = System.currentTimeMillis()
            // A repeat call while running keeps the elapsed time: resumed at 1000 and called again
            // at 4000 adds 3000 and moves resumedTime to 4000.
            if (it.resumedTime > 0) {
                it.playbackDuration += time - it.resumedTime
            }
            it.resumedTime = time
            // The ad start event is sent once per ad session, on its first resume.
            if (it.startTime == 0L) {
                it.startTime = it.resumedTime
                mediaSource.createAdStartEvent(sessionState)?.let { event ->
                    dispatch(event)
                }
            }
            dispatch(AdResumeEvent())
            AppLog.DEBUG(
                "Started ad session ${it.id} at duration ${it.playbackDuration}",
                TAG
            )
        }
    }

    fun sendStart() {
        if (finished) {
            AppLog.VERBOSE(
                "Can't start session... session was finished at $endTime",
                TAG
            )
            return
        }
        // Unlike start(), this sends a start event each call and changes no timing fields.
        dispatch(mediaSource.createStartEvent(sessionState))
        AppLog.DEBUG("Started session $sessionId at duration $duration", TAG)
    }

    fun stop(time: Long) {
        if (resumeTime == 0L) {
            AppLog.DEBUG(
                "ignoring stop() call. session $sessionId is already stopped.",
                TAG
            )
            return

        }
        // Adds the open interval to duration: resumeTime 10000 and clock 13500 add 3500.
        endTime = updateClock(time)
        resumeTime = 0L
        AppLog.DEBUG("Stopped session $sessionId at duration $duration", TAG)
        dispatch(PauseEvent())
    }

    fun stopAdSession() {
        // Read once, before the null check, so the whole stop uses one clock value.
        val time = System.currentTimeMillis()
        adSession?.let {
            Log.e("DefaultVuitPlaybackSes", "stopAdSession: $it")
            Log.e("DefaultVuitPlaybackSes", "stopAdSession: ........1")
            // Only a running ad is counted and sends an interrupted event; a stopped one just
            // logs, so repeated calls add no time.
            if (it.resumedTime > 0) {
                it.playbackDuration += time - it.resumedTime
                it.resumedTime = 0
                Log.e("DefaultVuitPlaybackSes", "stopAdSession: ........2")
                mediaSource.createAdInterruptedEvent(sessionState)?.let { event ->
                    dispatch(event)
                    AppLog.DEBUG(
                        "AdInterruptedEvent ad session ${it.id} with duration " + "${it.playbackDuration}",
                        TAG
                    )
                }
                AppLog.DEBUG(
                    "Stopped ad session ${it.id} with duration ${it.playbackDuration}",
                    TAG
                )
            } else {
                Log.e("DefaultVuitPlaybackSes", "stopAdSession: ........3")
                AppLog.DEBUG(
                    "Ignoring stop ad session call. Ad session ${it.id} is already stopped at duration " +
                            "${it.playbackDuration}", TAG
                )
            }
        }
    }

    /**
     * Ignored when not running, like stop(), so an update that arrives after a pause or finish
     * never reopens the session. Otherwise closes the current interval so the update event carries
     * a stopped state with accumulated duration, then reopens it at endTime so playback continues
     * counting from the update moment. The force argument is not read.
     */
    fun sendUpdate(time: Long, force: Boolean) {
        if (resumeTime == 0L) return
        endTime = updateClock(time)
        resumeTime = 0L
        dispatch(mediaSource.createUpdateEvent(sessionState))
        resumeTime = endTime
        endTime = 0L
    }

    /**
     * Must run before callers change resumeTime, since it reads the old value to add elapsed
     * running time; it records the position and returns the clock for the caller to store.
     */
    private fun updateClock(time: Long): Long {
        val absTime = System.currentTimeMillis()
        if (resumeTime > 0) {
            duration += absTime - resumeTime
        }
        lastPosition = time
        return absTime
    }

    /**
     * Media source factories may return null, and those events are dropped without notice.
     */
    private fun dispatch(event: DwidioMediaSource.Event?) {
        event?.let { eventQueue.enqueue(it) }
    }

    fun getLastPosition(): Long = lastPosition

    /**
     * True only while a content interval is open, not just after the start event; after
     * requestAd() alone it stays false.
     */
    override val isContentStarted: Boolean
        get() = resumeTime > 0

    /**
     * True while the current ad is running; false when there is no ad or it is stopped.
     */
    override val isAdStarted: Boolean
        get() = (adSession?.resumedTime ?: 0L) > 0

    /**
     * Defaults to true; in this class it is read only by the accessor below and toString().
     */
    private var autoPlay = true
    var autoplaySetting: Boolean
        get() = autoPlay
        set(autoplaySetting) {
            autoPlay = autoplaySetting
        }

    /**
     * Includes the ad session through its own toString(), or null when none.
     */
    override fun toString(): String = buildString {
        append("DefaultVuitPlaybackSession(mediaSource=")
        append(mediaSource)
        append(", eventQueue=")
        append(eventQueue)
        append(", id='")
        append(sessionId)
        append("', start=")
        append(startTime)
        append(", resume=")
        append(resumeTime)
        append(", end=")
        append(endTime)
        append(", duration=")
        append(duration)
        append(", playheadMax=")
        append(playheadMax)
        append(", playheadMin=")
        append(playheadMin)
        append(", lastPosition=")
        append(lastPosition)
        append(", finished=")
        append(finished)
        append(", adSession=")
        append(adSession)
        append(", autoPlaySetting=")
        append(autoPlay)
        append(")")
    }
}
