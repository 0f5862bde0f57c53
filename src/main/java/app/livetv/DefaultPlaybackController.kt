/*
 * Wraps an ExoPlaybackManager. load prepares a stream and either keeps the current
 * DefaultVuitPlaybackSession or creates one. The player's events arrive through eventListener and
 * drive that session through start, stop, ad reporting and finish, and each change to the session
 * goes to the PlaybackListener through onSessionChanged. The session and the scheduled check are
 * used both on the main thread and on the scheduler thread that runs checkProgress. After destroy,
 * context and view are null, so any later load returns straight away.
 */
package app.livetv

import android.content.Context
import android.util.Log
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.logE
import app.playback.PlaybackView
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Plays back a single stream and manages the related session, reporting session progress
 * every 20 seconds once the session has been started.
 */
class DefaultPlaybackController(
    ctx: Context,
    playbackView: PlaybackView,
    private val listener: PlaybackController.PlaybackListener,
    val reuseSession: Boolean,
) : PlaybackController, DwidioMediaSource.Player {

    /**
     * Nullable so that destroy can drop it; isReadyToPlay checks it before each load.
     */
    private var context: Context? = ctx
    private var playbackView: PlaybackView? = playbackView
    private val executors = AppExecutors.executors
    /**
     * The current session; null before the first load and after endSession, abandonSession or
     * finish.
     */
    private var session: DefaultVuitPlaybackSession? = null
    /**
     * Handle to the repeating progress check; it is cancelled and cleared whenever the session
     * stops or ends.
     */
    private var scheduledTick: ScheduledFuture<*>? = null
    /**
     * Set on the first session created under reuseSession and never reset, so later loads keep the
     * existing session as long as there is one.
     */
    private var sessionStarted = false
    /**
     * Receives the player's events; ad and content events update the session first. Skipped ads,
     * completed ads and falling behind the live window are not passed on to listener.
     */
    private val eventListener: PlaybackListener =
        object : PlaybackListener {
            override fun onAdPlayingChanged(playing: Boolean) {
                if (playing) {
                    session?.resumeAdSession()
                } else {
                    session?.stopAdSession()
                }
                listener.onAdPlayingChanged(playing)
            }

            override fun onAdSkipped() {
                session?.skipAdSession()
            }

            override fun onAdCompleted() {
                session?.finishAdSession()
            }

            override fun onBehindLiveWindow() {
                // Reloads the session's own source; because the source id matches, load keeps the
                // same session.
                session?.let { vuitSession ->
                    load(vuitSession.mediaSource!!, "onBehindLiveWindowException")
                }
            }

            override fun onContentPlayingChanged(playing: Boolean) {
                if (playing) {
                    // Content playing starts the session and its progress timer; a stop stops them.
                    startSession()
                } else {
                    stopSession(reuseSession)
                }
                listener.onPlayingStateChanged(playing)
            }

            override fun onError(error: String) {
                logE(error)
                // An error pauses playback before listener is told about it.
                player.pause()
                listener.onError(error)
            }

            override fun onComplete() {
                // Ends the session first, so listener gets onSessionChanged for the finished
                // session before onContentComplete.
                endSession()
                listener.onContentComplete()
            }

            override fun onAdRequested(breakIndex: Int, adIndex: Int, duration: Double) {
                session?.let { session ->
                    session.requestAd(breakIndex, adIndex, duration)
                    listener.onSessionChanged(session)
                }
            }

            override fun onAdFailed(breakIndex: Int, adIndex: Int, errorMessage: String) {
                session?.let { session ->
                    session.reportAdError(breakIndex, adIndex, errorMessage)
                    listener.onSessionChanged(session)
                }
            }

            override fun onLiveChanged(isLive: Boolean) {
                listener.onLiveChanged(isLive)
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                listener.onIsLoadingChanged(isLoading)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                listener.onIsPlayingChanged(isPlaying)
            }
        }
    /**
     * Declared after eventListener so that eventListener is already set when the manager is built
     * with it.
     */
    private val player: ExoPlaybackManager = ExoPlaybackManager(eventListener)

    /**
     * Logs each missing piece separately, then returns false if either one is missing.
     */
    private fun isReadyToPlay(): Boolean {
        if (context == null) {
            AppLog.ERROR("attempted playback with null context")
        }
        if (playbackView == null) {
            AppLog.ERROR("attempted playback with null player view")
        }
        return (context != null && playbackView != null)
    }

    /**
     * End and report the current session. Cancel progress reporting.
     */
    private fun endSession() {
        // cancel(false) lets a check that is already running finish, but stops any later runs.
        scheduledTick?.cancel(false)
        scheduledTick = null
        val session = session
        // Clears the field before reporting, so a call to endSession from inside onSessionChanged
        // finds no session and does nothing.
        this.session = null
        if (session != null) {
            // Records the stop position, closes any ad session, finishes the session, then reports
            // it.
            session.stop(contentPosition())
            session.finishAdSession()
            session.finish()
            listener.onSessionChanged(session)
        }
    }


    private fun createSession(source: DwidioMediaSource) {
        Log.e("DwidioPlaybackContro", "initSession: called")
        // With reuseSession only the first call creates a session; later calls keep the existing
        // one, even for a new source, and create one again only once it was ended or dropped.
        if (reuseSession) {
            if (!sessionStarted || session == null) {
                sessionStarted = true
                if (session != null) {
                    endSession()
                }
                session = DefaultVuitPlaybackSession(source)
                listener.onSessionChanged(session!!)
            }
        } else {
            // Without reuseSession, each call ends and reports the old session before the new one
            // replaces it.
            if (session != null) {
                endSession()
            }
            session = DefaultVuitPlaybackSession(source)
            listener.onSessionChanged(session!!)
        }
    }

    private fun startSession() {
        Log.e("DwidioPlaybackContro", "startSession: called")
        // Starts the session at the current content position; with no session the timer is still
        // scheduled, and checkProgress cancels it on its first run.
        session?.let { vuitSession ->
            vuitSession.start(contentPosition())
            listener.onSessionChanged(vuitSession)
        }
        // Cancelling first keeps only one repeating check alive when content starts playing again
        // without a stop in between.
        scheduledTick?.cancel(false)
        // The first run comes 20000 ms after the start, and each later run 20000 ms after the
        // previous one has ended.
        scheduledTick = executors.scheduler.scheduleWithFixedDelay(
            { checkProgress() },
            20000,
            20000,
            TimeUnit.MILLISECONDS
        )
    }

    // Runs on the scheduler; reports progress on the main thread while content has started,
    // otherwise cancels the periodic check.
    private fun checkProgress() {
        val vuitSession = session
        if (vuitSession != null) {
            if (vuitSession.isContentStarted) {
                executors.mainThread.execute {
                    // With reuseSession each tick sends a start again; without it, each tick sends
                    // the current content position as an update.
                    if (reuseSession) {
                        vuitSession.sendStart()
                    } else {
                        vuitSession.sendUpdate(contentPosition(), true)
                    }
                    listener.onSessionChanged(vuitSession)
                }
            } else {
                // Content has not started yet, so ticking stops; the next startSession schedules a
                // new check.
                scheduledTick?.cancel(false)
                scheduledTick = null
            }
        } else {
            scheduledTick?.cancel(false)
            scheduledTick = null
        }
    }

    private fun stopSession(reuse: Boolean) {
        Log.e("DwidioPlaybackContro", "stopSession: " + reuse)
        scheduledTick?.cancel(false)
        scheduledTick = null
        // Records the stop position but keeps the session, so a later startSession starts the same
        // session again.
        session?.let { vuitSession ->
            vuitSession.stop(contentPosition())
            listener.onSessionChanged(vuitSession)
        }
    }

    override fun disableCaptions() {
        playbackView?.setCaptionButtonSelected(false)
        player.stopCaptionPlayback()
    }

    /**
     * Like endSession, but the session is abandoned rather than finished, and its ad session is
     * not finished.
     */
    override fun abandonSession() {
        Log.e("DwidioPlaybackContro", "finishSessionSilent: ")
        scheduledTick?.cancel(false)
        scheduledTick = null
        val session = session
        this.session = null
        session?.let {
            it.stop(contentPosition())
            it.abandon()
            listener.onSessionChanged(it)
        }
    }

    override fun resume() {
        // With no session or no source, nothing happens; otherwise load finds the same source id
        // and keeps the session.
        session?.mediaSource?.let {
            load(it, "resume")
        }
    }

    /**
     * Initializes the player if needed, keeps the current session when its source has the same
     * source id (otherwise creates a new session) and prepares playback of [source].
     */
    override fun load(source: DwidioMediaSource, caller: String) {
        Log.e("DwidioPlaybackContro",  "initialize: start initialize exoplayer from play-->"+caller)
        // After destroy, context and view are null, so every later load stops here.
        if (!isReadyToPlay()) {
            return
        }

        if (!player.isInitialized()) {
            player.initialize(context!!, playbackView!!)
        }

        if (!reuseSession) {
            // Without reuseSession, the current stream is paused before the next one is prepared.
            player.pause()
        }

        // When the source id matches, the session is kept and only its source object is replaced,
        // so playback picks up from the position the session last held.
        if (session != null && session?.mediaSource?.sourceId == source.sourceId) {
            session!!.mediaSource = source
        } else {
            createSession(source)
        }
        // Playback starts at the session's last position, and the vmap from the source's ad map is
        // passed on for ads.
        player.prepare(source.url, session?.getLastPosition() ?: 0L, source.adMap.vmap)
        // Relies on the session being set just above; with reuseSession it is the session kept
        // from before, or a new one when there was none.
        listener.onSessionChanged(session!!)
        // pause stores the player's play-when-ready flag in autoplaySetting, so a reloaded stream
        // comes back playing or paused as it was left.
        if (session!!.autoplaySetting) {
            player.play()
        }

    }

    override fun contentPosition(): Long {
        return player.getContentPosition()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun destroy() {
        Log.e("DwidioPlaybackContro", "destroy: ")
        // pause records the autoplay setting and releases the player, and finish ends the session;
        // then context and view are dropped.
        pause()
        finish()

        context = null
        playbackView = null
        player.releaseAdsLoader()
    }

    override fun enableCaptions() {
        playbackView?.setCaptionButtonSelected(true)
        player.startCaptionPlayback()
    }

    override fun pause() {
        Log.d("AppLog:" + DefaultPlaybackController::class.java.simpleName, "pausing controller .. " + session)
        session?.let {
            // Stores whether the player was set to play, which load reads again as
            // autoplaySetting.
            it.autoplaySetting = player.isPlayWhenReady()
            listener.onSessionChanged(it)
        }

        player.pause()
        // load calls initialize again whenever the player reports that it is not initialized.
        player.release()

    }

    /**
     * Ends the current session.
     */
    fun finish() {
        Log.e("DwidioPlaybackContro", "finish: ")
        Log.d("AppLog:" + DefaultPlaybackController::class.java.simpleName, "finishing")
        endSession()
        session = null
    }


    override fun getSession(): VuitPlaybackSession? {
        // Returns the current session through the interface type; this is null between sessions.
        return session
    }
}
