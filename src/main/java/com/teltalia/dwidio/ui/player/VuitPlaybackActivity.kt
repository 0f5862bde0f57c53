/*
 * Plays one media item chosen by intent extras in a landscape player view and reacts to what the
 * player and two view models report. onCreate wires the view listener and the LiveData observers,
 * loads either publisher groups or a group context, then refreshStreams asks VuitPlaybackViewModel
 * to play the item, whose media source reaches the view through onMediaSourceChanged. Pause and
 * resume work runs in onPause/onResume on SDK 23 and below and in onStop/onStart above it, and the
 * pause length decides whether to resume in place or return to the main screen. For live events a
 * main-looper timer polls the end time and reloads the event near its end, while a finished clip
 * can start a countdown to the next one.
 */
package com.teltalia.dwidio.ui.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton
import com.teltalia.dwidio.model.Clip
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Vod
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.logE
import com.teltalia.dwidio.ui.player.view.DefaultVuitPlaybackView
import com.teltalia.vuit.R
import dagger.android.AndroidInjection as ActivityInjector
import app.liveevent.LiveEventViewModel
import app.livetv.VuitPlaybackViewModel
import app.playback.PlaybackView
import app.ui.getPlayerSystemUiVisibility
import app.ui.openMainActivity
import javax.inject.Inject

/**
 * Activity that plays a clip, VOD, episode or live event selected by the intent extras.
 */
class VuitPlaybackActivity : AppCompatActivity() {

    /**
     * Set by injection in onCreate before super.onCreate; both lazy view models read it on first
     * use, so neither may be touched before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Supplies reloaded live event data; its observer may move liveEventEnd and restart the
     * end-of-event timer.
     */
    private val liveEventViewModel: LiveEventViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveEventViewModel::class.java)
    }

    private val playbackViewModel: VuitPlaybackViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(VuitPlaybackViewModel::class.java)
    }

    /**
     * Seconds left before the next item plays; 0 means no countdown is running, which the skip
     * button and the start/resume paths check.
     */
    private var countdown = 0
    /**
     * Runs the one-second countdown ticks; removeCallbacksAndMessages(null) on it cancels any
     * pending tick.
     */
    private val countdownHandler = Handler()

    /**
     * Event start and end in seconds since the epoch, compared against System.currentTimeMillis()
     * / 1000; -1 means the extra was absent, and then no end timer is scheduled.
     */
    private var liveEventStart: Long = (-1)
    private var liveEventEnd: Long = (-1)
    /**
     * Set by onLiveEventChanged to record whether the latest fetched end differed from the stored
     * one.
     */
    private var eventExtended = true
    /**
     * When true, reaching the end time does not close the activity.
     */
    private var liveEventPast = false
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * A single shared Runnable, so scheduleEventCheck and onDestroy remove the same pending
     * callback.
     */
    private val eventTimerTask = Runnable { checkLiveEventTimer() }

    // one hour
    private val expiryThresholdMillis: Long = 3600000L
    // four days and nineteen hours
    private val hardExpiryMillis: Long = 414000000L

    /**
     * Injection comes before super.onCreate so the factory is ready before anything looks up a
     * view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInjector.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vuit_playback)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        window.decorView.systemUiVisibility = getPlayerSystemUiVisibility()

        findViewById<DefaultVuitPlaybackView>(R.id.playbackView).setPlaybackListener(playbackListener)

        // skip the countdown and play the next item right away
        findViewById<DefaultVuitPlaybackView>(R.id.playbackView)
            .findViewById<MaterialButton>(R.id.btnToggleSkipEpisode).setOnClickListener {
                // Acts only while a countdown runs; pending ticks are dropped first so
                // tickCountdown cannot call playNextItem a second time.
                if (countdown > 0) {
                    countdownHandler.removeCallbacksAndMessages(null)
                    countdown = 0
                    findViewById<ConstraintLayout>(R.id.csGroupEpisodeSkipView).visibility = View.GONE
                    playbackViewModel.playNextItem()
                }
            }

        // Observe ViewModel
        playbackViewModel.mediaSource
            .observe(this, ::onMediaSourceChanged)

        playbackViewModel.errorMessage
            .observe(this, ::onErrorMessage)

        playbackViewModel.observeCaptionsEnabled()
            .observe(this, ::onCaptionsEnabledChanged)

        // Read before refreshStreams so that checkLiveEventTimer sees it once the timer starts.
        liveEventPast = intent.getBooleanExtra("liveEventPast", false)
        // Int.MAX_VALUE marks an absent publisher id; in that case a group id is required, and
        // requireGroupId throws IllegalArgumentException when it is absent too.
        val publisherId = intent.getIntExtra("com.teltalia.dwidio.ui.player.publisherId", Int.MAX_VALUE)
        logD("live event pub id = $publisherId")
        if (publisherId == Int.MAX_VALUE) {
            logD("Starting with group context")
            playbackViewModel.loadGroups(requireGroupId(), resources.getBoolean(R.bool.isTablet))
        } else {
            playbackViewModel.loadPublisherGroups(publisherId, resources.getBoolean(R.bool.isTablet))
        }

        // LIVE EVENT MODEL
        liveEventViewModel.getLiveEvent().observe(this, ::onLiveEventChanged)
        // Called after the observers are attached so the media source produced by the play request
        // reaches onMediaSourceChanged.
        refreshStreams()
        logE("VuitPlaybackActivity", "onCreate: called:" + intent?.extras)
    }

    /**
     * Called only from the live event branch inside intent.extras?.apply, where extras are known
     * to be present; polling starts only when an end time was supplied.
     */
    private fun readLiveEventExtras() {
        liveEventStart = intent.extras!!.getLong("liveEventStart", -1)
        liveEventEnd = intent.extras!!.getLong("liveEventEnd", -1)
        if (liveEventEnd != -1L) {
            scheduleEventCheck()
        }
    }

    private fun refreshStreams() {
        Log.e("VuitPlaybackActivity", "refreshStreams: called")

        // The branches map 3 to clip, 2 to VOD, 6 to episode and 7 to live event; the default 10
        // and any other value match nothing, so no play request is made. Inside each apply block
        // getInt reads the extras Bundle and yields 0 for a missing key.
        val mediaType = intent.getIntExtra("com.teltalia.dwidio.ui.player.mediaType", 10)
        logE("VuitPlaybackActivity", "onCreate: ....." + mediaType)
        when (mediaType){
            3 ->  intent.extras?.apply { playbackViewModel.playClip(getInt("com.teltalia.dwidio.ui.player.clipId"))}
            2 ->  intent.extras?.apply {playbackViewModel.playVod(getInt("com.teltalia.dwidio.ui.player.vodId"))}
            6 ->  intent.extras?.apply {playbackViewModel.playEpisode(getInt("com.teltalia.dwidio.ui.player.episodeId"))}
            7 ->{
                logE("VuitPlaybackActivity", "onCreate: called LIVE_EVENT")
                intent.extras?.apply {
                    val eventId:Int = getInt("com.teltalia.dwidio.ui.player.liveEventId")
                    logE("VuitPlaybackActivity", "onCreate: extras -->"+eventId)
                    playbackViewModel.playLiveEvent(eventId)
                    // refreshStreams can run again from onStart or onResume; scheduleEventCheck
                    // removes any earlier task first, so only one end check stays pending.
                    readLiveEventExtras()
                }
            }
        }
    }

    /**
     * Uses the same Int.MAX_VALUE sentinel as the publisher id.
     */
    private fun requireGroupId(): Int {
        val id = intent.getIntExtra("com.teltalia.dwidio.ui.player.groupId", Int.MAX_VALUE)
        require(id != Int.MAX_VALUE) { "pageId is required to start groupsActivity" }
        return id
    }

    /**
     * Pending end checks are removed so the timer cannot call finish or the view model after the
     * activity is gone.
     */
    override fun onDestroy() {
        findViewById<DefaultVuitPlaybackView>(R.id.playbackView).releaseController()
        super.onDestroy()
        timerHandler.removeCallbacks(eventTimerTask)
    }

    /**
     * On SDK 23 and below the pause-side work runs here, and onStop does the same work above it,
     * so only one of the two acts on a given device. Pending ticks are dropped but countdown keeps
     * its value so the resume path can restart the display.
     */
    override fun onPause() {
        if (Util.SDK_INT <= 23) {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).pausePlayback()
            playbackViewModel.markPauseStart()
            countdownHandler.removeCallbacksAndMessages(null)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            val pauseDuration = playbackViewModel.getPauseDurationMillis()
            // A pause shorter than an hour resumes in place; the streams of the intent's item are
            // requested again only while none has loaded, so a loaded item is not replaced.
            // Anything longer sends the user to the main screen, and a pause of at least
            // 414000000 ms also stops playback first.
            if (pauseDuration < expiryThresholdMillis) {
                if (countdown > 0) {
                    // Restarts the tick loop from the stored value; a countdown stopped at 4 shows
                    // 4 again and continues from there.
                    showCountdown()
                }
                if (playbackViewModel.mediaSource.value == null) refreshStreams()
                findViewById<DefaultVuitPlaybackView>(R.id.playbackView).resumePlayback()
                playbackViewModel.resetPauseDuration()
            } else {
                if (pauseDuration >= hardExpiryMillis) {
                    findViewById<DefaultVuitPlaybackView>(R.id.playbackView).abandonSession()
                }
                openMainActivity(1)
                finish()
            }
        }
    }

    /**
     * Mirror of onResume for SDK above 23 with the same limits; a 30-minute pause resumes in
     * place, while a two-hour pause opens the main screen without abandoning the session.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            val pauseDuration = playbackViewModel.getPauseDurationMillis()
            if (pauseDuration < expiryThresholdMillis) {
                if (countdown > 0) {
                    showCountdown()
                }
                if (playbackViewModel.mediaSource.value == null) refreshStreams()
                findViewById<DefaultVuitPlaybackView>(R.id.playbackView).resumePlayback()
                playbackViewModel.resetPauseDuration()
            } else {
                if (pauseDuration >= hardExpiryMillis) {
                    findViewById<DefaultVuitPlaybackView>(R.id.playbackView).abandonSession()
                }
                openMainActivity(1)
                finish()
            }
        }
    }

    override fun onStop() {
        if (Util.SDK_INT > 23) {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).pausePlayback()
            // Marks when the pause began; getPauseDurationMillis in onStart measures from this
            // mark until resetPauseDuration clears it.
            playbackViewModel.markPauseStart()
            countdownHandler.removeCallbacksAndMessages(null)
        }
        super.onStop()
    }

    /**
     * Shows the current value, the next item's name and the overlay, then posts one tick a second
     * later; each tick posts the next, so starting at 10 the next item plays about eleven seconds
     * later, after ten decrements and one final call at zero.
     */
    private fun showCountdown() {
        findViewById<DefaultVuitPlaybackView>(R.id.playbackView).findViewById<AppCompatTextView>(R.id.tvSkipEpisodeCountdown)
            .text = countdown.toString()
        findViewById<AppCompatTextView>(R.id.tvSkipEpisodeTitle).text =
            (playbackViewModel.getNextItem() as VuitClip).name
        findViewById<ConstraintLayout>(R.id.csGroupEpisodeSkipView).visibility = View.VISIBLE
        countdownHandler.postDelayed({ tickCountdown() }, 1000)
    }

    private fun scheduleEventCheck() {
        // clean the timer always
        timerHandler.removeCallbacks(eventTimerTask)
        // schedule timer again
        timerHandler.postDelayed(eventTimerTask, 1000)
    }

    /**
     * All values are in seconds. With liveEventEnd 10000, a check at 9900 reschedules, a check
     * from 9940 through 10000 asks liveEventViewModel to reload the event, and one after 10000
     * finishes the activity unless the event was opened as past. The reload path does not
     * reschedule; polling resumes only if onLiveEventChanged receives a different end time.
     */
    private fun checkLiveEventTimer() {
        val queryEndTimeChecker = liveEventEnd - 60

        val currentDateTime = System.currentTimeMillis() / 1000

        logE("VuitPlaybackActivity", "event end timer:  $liveEventEnd")
        logE("VuitPlaybackActivity", "event id:  ${intent.extras?.getInt("com.teltalia.dwidio.ui.player.liveEventId")}")
        logE("VuitPlaybackActivity", "event queryEndTimeChecker:  $queryEndTimeChecker")
        logE("VuitPlaybackActivity", "event Current timer:  $currentDateTime")
        logE("VuitPlaybackActivity", "event Current timer:  ${liveEventEnd - currentDateTime}")

        if (currentDateTime > liveEventEnd) {
            logE("VuitPlaybackActivity", "event over : ")
            // event has been over
            if (!liveEventPast) {
                finish()
            }
        } else {
            logE("VuitPlaybackActivity", "event not over : " + (queryEndTimeChecker - currentDateTime))
            // event still not over
            // check if current time crossed the threshold time
            if (currentDateTime >= queryEndTimeChecker) {
                logE("VuitPlaybackActivity", "event less time reached: ")
                // event is in less then 1 minute time
                // lets query again and check if event still live and fetch publisher / group content
                intent.extras?.apply {
                    val eventId = getInt("com.teltalia.dwidio.ui.player.liveEventId", -1)
                    liveEventViewModel.setContentId(eventId)
                }
            } else {
                logE("VuitPlaybackActivity", "event less time not reached: ")
                // still event time reaming after 1 minute
                // schedule event checker timer again
                scheduleEventCheck()
            }
        }
    }

    /**
     * Counts down by one per second; reaching 0 hides the overlay and plays the next item without
     * posting another tick, which ends the loop.
     */
    private fun tickCountdown() {
        if (countdown == 0) {
            findViewById<ConstraintLayout>(R.id.csGroupEpisodeSkipView).visibility = View.GONE
            playbackViewModel.playNextItem()
        } else {
            countdown -= 1
            findViewById<AppCompatTextView>(R.id.tvSkipEpisodeCountdown).text = countdown.toString()
            countdownHandler.postDelayed({ tickCountdown() }, 1000)
        }
    }

    /**
     * Receives player events from the playback view; registered on it in onCreate.
     */
    private val playbackListener = object : PlaybackView.Listener {

        // Keeps the screen on only while the session reports it has started, then passes every
        // session update to the view model.
        override fun onSessionChanged(session: VuitPlaybackSession) {
            if (session.isStarted) {
                window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            playbackViewModel.startPlaybackSession(session)
        }

        override fun onContentError(msg: String) {
            logD("onContentError called")
            logE(msg)
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).showError("Sorry, we're having trouble playing this video right now.")
        }

        // A finished clip in a multi-item list starts a ten-second countdown; any other finished
        // item, or a lone clip, closes the player.
        override fun onContentComplete() {
            val currentItem = playbackViewModel.selectedItem
            if (currentItem is VuitClip && playbackViewModel.hasMultipleItems()) {
                countdown = 10
                showCountdown()
            } else {
                finish()
            }

        }

        override fun onCaptionsRequested() {
            playbackViewModel.toggleCaptions()
        }

        override fun onFullscreenChanged(isFullscreen: Boolean) {
            super.onFullscreenChanged(isFullscreen)
        }

        override fun onCloseRequested() {
            finish()
        }

        // Builds a share link by media type; clip, VOD and episode links need the view model's
        // publisherGroupId, and when it is null or the type is unmatched the base address is
        // shared instead. Live event links use the event id and need no group.
        override fun onShareRequested(source: DwidioMediaSource?) {
            if (source == null) return
            val defaultUrl = "https://media.example"
            val shareUrl: String? = when (val media = source.media) {
                is Clip -> playbackViewModel.publisherGroupId?.let { "$defaultUrl/publishers/${it}/#clip:${media.id}" }
                is VuitClip -> playbackViewModel.publisherGroupId?.let { "$defaultUrl/publishers/${it}/#clip:${media.id}" }
                is Vod -> playbackViewModel.publisherGroupId?.let { "$defaultUrl/publishers/${it}/#vod:${media.mediaId}" }
                is VuitVod -> playbackViewModel.publisherGroupId?.let { "$defaultUrl/publishers/${it}/#vod:${media.mediaId}" }
                is Episode -> playbackViewModel.publisherGroupId?.let { "$defaultUrl/publishers/${it}/#episode:${media.id}" }
                is LiveEvent -> "$defaultUrl/events/${media.eventId}/"
                else -> null
            }
            val sendIntent = Intent().setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareUrl ?: defaultUrl)
            // A null chooser title leaves the title to the system.
            startActivity(Intent.createChooser(sendIntent, null))
        }
    }

    /**
     * A null source is shown as a load error rather than ignored.
     */
    private fun onMediaSourceChanged(mediaSource: DwidioMediaSource?) {
        logE("VuitPlaybackActivity", "onCreate: media source updated:--> " + mediaSource)
        if (mediaSource != null) {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).play(mediaSource)
        } else {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).showError("Sorry, we're having trouble loading this video right now.")
        }
    }

    private fun onErrorMessage(message: String) {
        logE(message)
        findViewById<DefaultVuitPlaybackView>(R.id.playbackView).showError("Sorry, we're having trouble loading this video right now.")
    }

    /**
     * An equal end leaves the timer stopped, because checkLiveEventTimer did not reschedule on its
     * reload path, so no further end check runs. A different end replaces liveEventEnd and
     * restarts the one-second polling, which again finishes the activity once the new end passes.
     */
    private fun onLiveEventChanged(liveEvent: LiveEvent) {
        logE("VuitPlaybackActivity", "onCreate: called .....2 $liveEvent")
        if (liveEvent.end == liveEventEnd) {
            logE("VuitPlaybackActivity", "onCreate: event end is same and not extended")
            eventExtended = false
        } else {
            logE("VuitPlaybackActivity", "onCreate: event end is not same , event is extended")
            // event end is not same , event is extended
            eventExtended = true
            //update end time
            liveEventEnd = liveEvent.end
            scheduleEventCheck()
        }
    }

    /**
     * Driven by the LiveData from observeCaptionsEnabled, which the captions button changes
     * through toggleCaptions.
     */
    private fun onCaptionsEnabledChanged(enabled: Boolean) {
        if (enabled) {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).enableCaptions()
        } else {
            findViewById<DefaultVuitPlaybackView>(R.id.playbackView).disableCaptions()
        }
    }

    companion object
}
