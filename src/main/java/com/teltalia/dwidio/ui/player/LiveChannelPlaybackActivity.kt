/*
 * Plays one live channel and lists its program schedule beside or below the player, using a view
 * model that supplies the stream, the schedule, caption settings and pause timing. Intent extras
 * start playback, and LiveData observers feed the player and a RecyclerView whose first row is
 * shown as the program airing now. Layout is rebuilt with ConstraintSets. Tablets follow the
 * device sensor and lay out through applyConstraints, while phones lock landscape or portrait when
 * fullscreen is toggled and rearrange the player in onConfigurationChanged. An
 * OrientationEventListener releases the phone lock once the device is physically turned to match
 * it, and currentOrientation and handler are the state those paths share.
 */
package com.teltalia.dwidio.ui.player

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.logE
import com.teltalia.dwidio.ui.player.view.DefaultVuitPlaybackView

import com.teltalia.vuit.R

import app.livetv.LiveChannelPlaybackViewModel
import app.livetv.ProgramViewHolder

import app.playback.PlaybackView

import app.ui.openMainActivity

import kotlinx.android.synthetic.main.activity_live_channel_playback.liveChannelPlaybackRoot as rootLayout
import kotlinx.android.synthetic.main.activity_live_channel_playback.scheduleList
import kotlinx.android.synthetic.main.activity_live_channel_playback.videoPlayer as playbackView

import dagger.android.AndroidInjection as ActivityInjector

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every layout and orientation decision branches on R.bool.isTablet, so tablets and phones take
 * separate paths through the listener, onConfigurationChanged and onCreate.
 */
class LiveChannelPlaybackActivity : AppCompatActivity() {

    /**
     * LANDSCAPE and PORTRAIT mean the activity has locked that orientation; SENSOR means the lock
     * has been, or is about to be, released to the sensor.
     */
    private enum class ScreenOrientation { LANDSCAPE, PORTRAIT, SENSOR }
    /**
     * Written by the lock methods, onConfigurationChanged and OrientationListener, and read by
     * OrientationListener to decide whether a physical rotation should release the lock.
     */
    private var currentOrientation = ScreenOrientation.PORTRAIT

    /**
     * Carries only the delayed orientation unlock; lockLandscape, lockPortrait and onDestroy drop
     * any pending one.
     */
    private val handler = Handler()

    /**
     * The lazy initializer reads viewModelFactory on first access, so the factory must be assigned
     * before any view model use in onCreate or a lateinit error is thrown.
     */
    private val viewModel: LiveChannelPlaybackViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java)
    }

    /**
     * Built on first use in onCreate, which enables it on both device types; onDestroy disables
     * it.
     */
    private val orientationListener by lazy { OrientationListener(this) }

    /**
     * timeFormat formats the schedule's start time and dayFormat gives the month/day label for
     * rows that are neither today nor tomorrow.
     */
    private val timeFormat = SimpleDateFormat("h:mm a")
    private val dayFormat = SimpleDateFormat("M/d", Locale.getDefault())

    /**
     * Receives player events: fullscreen toggles drive orientation and layout, close and
     * completion finish the activity, and session changes control the keep-screen-on flag.
     */
    private val playbackListener = object : PlaybackView.Listener {
        override fun onFullscreenChanged(isFS: Boolean) {
            isLandscape = isFS

            // On tablets the sensor normally decides orientation, so fullscreen either forces
            // landscape or only changes the layout.
            if (resources.getBoolean(R.bool.isTablet)) {
                // Entering fullscreen in portrait only requests landscape; the layout is not
                // rebuilt here but in onConfigurationChanged when the rotation arrives, whose
                // tablet branch recomputes isLandscape and calls applyConstraints.
                if (isFS && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                } else {
                    // Leaving fullscreen requests portrait, and applyConstraints rebuilds the
                    // layout at once from the isLandscape value just set.
                    if (!isFS) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) }
                    applyConstraints()
                }
            } else {
                // On phones, fullscreen locks landscape and leaving it locks portrait; the layout
                // itself changes in onConfigurationChanged.
                applyOrientation(isFS)
            }
        }

        override fun onCloseRequested() {
            finish()
        }

        override fun onCaptionsRequested() {
            viewModel.toggleCaptions()
        }

        override fun onShareRequested(mediaSource: DwidioMediaSource?) {
            // A null source gives nothing to share, so no chooser opens.
            val mediaSource = mediaSource ?: return

            // The media is cast to Program to read its stationId, so sharing expects a
            // Program-backed source.
            val shareText = "https://tv.example/live/" + (mediaSource.media as Program).stationId
            val shareIntent = Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText)
            val chooserIntent = Intent.createChooser(shareIntent, null)
            startActivity(chooserIntent)
        }

        override fun onContentError(message: String) {
            logD(this, "onContentError called")
            logE(message)
            // The detailed message goes only to the log; the viewer sees a fixed generic text.
            playbackView.showError("Sorry, we're having trouble playing this video right now.")
        }

        override fun onContentComplete() {
            finish()
        }


        override fun onSessionChanged(playbackSession: VuitPlaybackSession) {

            // The screen stays awake only while the session reports it has started, and the flag
            // is cleared otherwise.
            if (playbackSession.isStarted) {
                window?.addFlags(FLAG_KEEP_SCREEN_ON)
            } else {
                window?.clearFlags(FLAG_KEEP_SCREEN_ON)
            }

            // Every session change, started or not, is forwarded to the view model.
            viewModel.startLiveTvSession(playbackSession)
        }
    }

    /**
     * Backing list for the schedule adapter, replaced whole by the programSchedule observer; index
     * 0 is rendered as the program airing now.
     */
    private var schedulePrograms = listOf<Program>()
    /**
     * True when the player should fill the screen; set from fullscreen toggles, and on tablets
     * also from the device orientation in onCreate and onConfigurationChanged, then read by
     * applyConstraints.
     */
    private var isLandscape = false

    /**
     * Rebuilds the layout for the new orientation instead of recreating the activity, keeping
     * currentOrientation in step so OrientationListener compares against the real orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        //skip configuration changes on large screen devices
        if (resources.getBoolean(R.bool.isTablet)) {
            logD(this, "skipping configuration changes for large screen")
            // On tablets a rotation to landscape alone puts the player into fullscreen layout,
            // because applyConstraints reads only isLandscape.
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            currentOrientation = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ScreenOrientation.LANDSCAPE else ScreenOrientation.PORTRAIT
            applyConstraints()
            return
        }

        logD(this, "new orientation: ${newConfig.orientation}")
        // Phone landscape shows the player full screen with fullscreen controls and hides the
        // schedule.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentOrientation = ScreenOrientation.LANDSCAPE
            playbackView.setFullscreenControls(true)
            val constraintSet = ConstraintSet()
            // Cloning copies the root's current constraints, so only the views changed below
            // differ when the set is applied.
            constraintSet.clone(rootLayout)

            // Clearing drops every constraint on the player, including any 16:9 ratio, before all
            // four sides are pinned to the root so it fills it.
            constraintSet.clear(R.id.videoPlayer)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.TOP, R.id.liveChannelPlaybackRoot, ConstraintSet.TOP)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.END, R.id.liveChannelPlaybackRoot, ConstraintSet.END)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.BOTTOM, R.id.liveChannelPlaybackRoot, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.START, R.id.liveChannelPlaybackRoot, ConstraintSet.START)

            constraintSet.setVisibility(R.id.scheduleList, View.GONE)
            constraintSet.applyTo(rootLayout)
        } else {
            // Phone portrait pins the player to the top, start and end edges and lets the 16:9
            // ratio set its height; the schedule list's own constraints are kept from the cloned
            // layout and only made visible.
            currentOrientation = ScreenOrientation.PORTRAIT
            playbackView.setFullscreenControls(false)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)

            constraintSet.clear(R.id.videoPlayer)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.TOP, R.id.liveChannelPlaybackRoot, ConstraintSet.TOP)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.END, R.id.liveChannelPlaybackRoot, ConstraintSet.END)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.START, R.id.liveChannelPlaybackRoot, ConstraintSet.START)
            constraintSet.setDimensionRatio(R.id.videoPlayer, "16:9")

            constraintSet.setVisibility(R.id.scheduleList, View.VISIBLE)
            constraintSet.applyTo(rootLayout)
        }

        }

    /**
     * Lays out tablets, and the tablet fullscreen exit, from isLandscape and the current
     * configuration: fullscreen pins the player to all edges and hides the schedule, otherwise the
     * player keeps a 16:9 ratio with the schedule beside it in landscape or below it in portrait.
     */
    private fun applyConstraints() {
        if (isLandscape) {
            playbackView.setFullscreenControls(true)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)

            constraintSet.clear(R.id.videoPlayer)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.TOP, R.id.liveChannelPlaybackRoot, ConstraintSet.TOP)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.END, R.id.liveChannelPlaybackRoot, ConstraintSet.END)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.BOTTOM, R.id.liveChannelPlaybackRoot, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.START, R.id.liveChannelPlaybackRoot, ConstraintSet.START)
            constraintSet.setVisibility(R.id.scheduleList, View.GONE)
            constraintSet.applyTo(rootLayout)
        } else {
            playbackView.setFullscreenControls(false)
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            constraintSet.clear(R.id.videoPlayer)
            // Both views are cleared here because the schedule moves between a side panel and a
            // bottom panel depending on orientation.
            constraintSet.clear(R.id.scheduleList)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.TOP, R.id.liveChannelPlaybackRoot, ConstraintSet.TOP)
            constraintSet.connect(R.id.videoPlayer, ConstraintSet.START, R.id.liveChannelPlaybackRoot, ConstraintSet.START)
            // The 8dp end margin is converted to pixels with the screen density, for example 8 ×
            // 2.0 = 16 px.
            constraintSet.setMargin(R.id.videoPlayer, ConstraintSet.END, (8 * resources.displayMetrics.density).toInt())
            constraintSet.setVisibility(R.id.scheduleList, View.VISIBLE)

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the schedule spans the full height at the right edge with 30% of
                // the parent's width, and the player's end is attached to the schedule's start so
                // it fills the remaining width.
                constraintSet.connect(R.id.videoPlayer, ConstraintSet.END, R.id.scheduleList, ConstraintSet.START)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.constrainPercentWidth(R.id.scheduleList, 0.3F)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the player spans the full width and the schedule fills from the
                // player's bottom edge to the bottom of the parent.
                constraintSet.connect(R.id.videoPlayer, ConstraintSet.END, R.id.liveChannelPlaybackRoot, ConstraintSet.END)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.TOP, R.id.videoPlayer, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.connect(R.id.scheduleList, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }

            constraintSet.setDimensionRatio(R.id.videoPlayer, "16:9")
            constraintSet.applyTo(rootLayout)
        }
    }

    /**
     * Read only by the lazy viewModel delegate.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, and setContentView must run before any synthetic
        // view such as playbackView is touched.
        ActivityInjector.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_live_channel_playback)

        Log.e("LiveChannelPlaybackAct" , "onCreate: called")

        playbackView.setPlaybackListener(playbackListener)
        playbackView.setAutoPlay(true)
        playbackView.setFullscreenControls(false)

        // Tablets release orientation to the sensor and lay out immediately from the current
        // orientation; phones keep the XML layout until the first configuration change or
        // fullscreen toggle.
        if (resources.getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            applyConstraints()
            orientationListener.enable()

        } else {
            orientationListener.enable()
        }

        playbackView.showOverlayLayout()
        playbackView.showSessionButton()

        // Binds schedulePrograms to rows, with a highlighted first row treated as now airing.
        val scheduleAdapter = object : RecyclerView.Adapter<ProgramViewHolder>() {

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
                Log.e("LiveChannelPlaybackAct" , "onCreate: set EPG data in recycler")
                // startTime is in seconds and is multiplied by 1000 for the millisecond Date and
                // DateUtils APIs.
                val relativeDate = Date(schedulePrograms[position].startTime * 1000)
                val timeText = timeFormat.format(relativeDate)
                var dayLabel = when {
                    DateUtils.isToday(schedulePrograms[position].startTime * 1000) -> "Today"
                    // A start one day ahead becomes today after DAY_IN_MILLIS is subtracted, so a
                    // program at 1:30 AM tomorrow shows Tomorrow with 1:30 AM.
                    DateUtils.isToday((schedulePrograms[position].startTime * 1000) - DateUtils.DAY_IN_MILLIS) -> "Tomorrow"
                    else -> dayFormat.format(relativeDate)
                }
                var timeLabel = timeText

                // The first row replaces its day and time with Now, hides the day label and uses
                // bold type and the highlight backgrounds.
                if (position == 0) {
                    holder.view.findViewById<ConstraintLayout>(R.id.scheduleItemRoot).setBackgroundResource(R.drawable.schedule_item_selectable_background)
                    holder.view.findViewById<LinearLayout>(R.id.scheduleItemLeft).setBackgroundResource(R.drawable.schedule_item_left_selectable_background)
                    holder.view.findViewById<MaterialTextView>(R.id.dayLabel).visibility = View.GONE
                    holder.view.findViewById<MaterialTextView>(R.id.timeLabel).setTypeface(null, Typeface.BOLD)
                    dayLabel = ""
                    timeLabel = "Now"
                } else {
                    // Recycled holders can carry the first row's styling, so every other row
                    // resets its backgrounds, day label visibility and typeface.
                    holder.view.findViewById<ConstraintLayout>(R.id.scheduleItemRoot).setBackgroundResource(android.R.color.transparent)
                    holder.view.findViewById<LinearLayout>(R.id.scheduleItemLeft).setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.grey_2))
                    holder.view.findViewById<MaterialTextView>(R.id.dayLabel).visibility = View.VISIBLE
                    holder.view.findViewById<MaterialTextView>(R.id.timeLabel).setTypeface(null, Typeface.NORMAL)
                }

                holder.view.findViewById<MaterialTextView>(R.id.dayLabel).text = dayLabel
                holder.view.findViewById<MaterialTextView>(R.id.timeLabel).text = timeLabel
                holder.view.findViewById<MaterialTextView>(R.id.programNameLabel).text = schedulePrograms[position].name
                holder.view.findViewById<MaterialTextView>(R.id.episodeTitleLabel).text = schedulePrograms[position].episodeTitle
                // Exactly one of the loop and non-loop icons is shown, chosen by the program's
                // loop flag.
                holder.view.findViewById<ImageView>(R.id.loopIcon).visibility = if (schedulePrograms[position].loop) View.VISIBLE else View.GONE
                holder.view.findViewById<ImageView>(R.id.nonLoopIcon).visibility = if (schedulePrograms[position].loop) View.GONE else View.VISIBLE
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.item_program_guide, parent, false)
                return ProgramViewHolder(itemView)
            }

            override fun getItemCount(): Int = schedulePrograms.size
        }

        scheduleList.adapter = scheduleAdapter

        // Adds spacing between schedule rows in device-independent units scaled by density.
        val edgeSpacingItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val scale = parent.context.resources.displayMetrics.density

                val position = parent.getChildAdapterPosition(view)
                //first entry gets a top margin on phones
                if (position == 0) {
                    if (!resources.getBoolean(R.bool.isTablet)) {
                        outRect.top = (16 * scale).toInt()
                    }
                }

                //first and last entries get a larger bottom margin
                if (position == 0 || position + 1 == parent.adapter?.itemCount) {
                    // With density 2.0, the first and last rows get 32 px below them and others 16
                    // px; a one-item list has position 0 as both first and last.
                    outRect.bottom = (16 * scale).toInt()
                } else {
                    outRect.bottom = (8 * scale).toInt()
                }
            }
        }

        scheduleList.addItemDecoration(edgeSpacingItemDecoration)

        // The emitted value is either a playable DwidioMediaSource or a failure; a network failure
        // gets its own message, and any other failure gets the generic one.
        viewModel.channelDetails.observe(this) { mediaSource ->
            logD(this, "media source updated")
            if (mediaSource is DwidioMediaSource) {
                playbackView.play(mediaSource)
            } else {
                if (mediaSource is NetworkConnectionUnavailableException) {
                    playbackView.showError("We are experiencing technical difficulties. Please try again later.")
                } else {
                    playbackView.showError("Sorry, we're having trouble loading this video right now.")
                }
            }
        }

        viewModel.programSchedule.observe(this) { schedule ->
            Log.e("LiveChannelPlaybackAct" , "onCreate: set EPG data observe in screen")
            // Each new schedule replaces the list and rebinds every row, so row 0 always reflects
            // the latest schedule's first program.
            schedulePrograms = schedule
            scheduleAdapter.notifyDataSetChanged()
        }

        // Logs the message and shows a fixed error text in the player.
        viewModel.errorMessage.observe(this) {
            logE(it)
            playbackView.showError("Sorry, we're having trouble loading this video right now.")
        }



        // Enabled captions turn caption playback on; disabled captions turn it off.
        viewModel.observeCaptionSettings().observe(this) { enabled ->
            if (enabled) {
                playbackView.enableCaptions()
            } else {
                playbackView.disableCaptions()
            }
        }


        val extras = intent.extras
        // Playback starts only when both IDs are present; without either one the player stays
        // idle.
        if (extras != null && extras.containsKey(KEY_CHANNEL_MEDIA_ID) && extras.containsKey(KEY_STATION_ID)) {
            logE("start media   stationId=${extras.getInt(KEY_STATION_ID)}  channelMediaId=${extras.getInt(KEY_CHANNEL_MEDIA_ID)}")
            viewModel.startPlayback(extras.getInt(KEY_STATION_ID), extras.getInt(KEY_CHANNEL_MEDIA_ID))
        }
    }

    override fun onDestroy() {
        // The controller is released before super.onDestroy while the view is still attached. The
        // orientation listener and any pending unlock are dropped so neither holds the activity.
        playbackView.releaseController()
        orientationListener.disable()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Records when the pause began so onResume can measure how long the activity was away.
     */
    override fun onPause() {
        playbackView.pausePlayback()
        viewModel.markPauseStart()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Measured from the view model's pause start recorded in onPause.
        val pauseDuration = viewModel.getPauseDuration()

        Log.e("LiveChannelPlaybackAct" , "livePlayerActivity player start - 1")

        // A 30-minute pause (1,800,000 ms) resumes in place and resets the timer; a 2-hour pause
        // (7,200,000 ms) opens the main screen and finishes this one.
        if (pauseDuration < warningThresholdMillis) {
            playbackView.resumePlayback()
            viewModel.resetPauseDuration()
        } else {

            // Between the two thresholds playback is left as it was when paused; abandonSession runs
            // only when the pause reaches stopThresholdMillis.
            if (pauseDuration >= stopThresholdMillis) {
                // Past the second threshold the player is stopped as well
                playbackView.abandonSession()
            }

            openMainActivity(1)
            finish()
        }
    }

    /**
     * Both thresholds are compared with the pause duration in onResume; the Long literal keeps the
     * products in Long arithmetic.
     */
    private val warningThresholdMillis = 60 * 60 * 1000L // 1 hour
    private val stopThresholdMillis = 115 * 60 * 60 * 1000L // 115 hours

    /**
     * Used only on phones, from fullscreen changes.
     */
    private fun applyOrientation(landscape: Boolean) {
        when {
            landscape -> lockLandscape()
            else -> lockPortrait()
        }
    }

    private fun lockLandscape() {
        // Removing pending callbacks stops an unlock posted under the previous lock from
        // overriding this new lock.
        handler.removeCallbacksAndMessages(null)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        currentOrientation = ScreenOrientation.LANDSCAPE
    }

    private fun lockPortrait() {
        handler.removeCallbacksAndMessages(null)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        currentOrientation = ScreenOrientation.PORTRAIT
    }

    /**
     * After a phone lock, watches the raw device angle and, once the device is held in the locked
     * orientation, releases the lock to the sensor so later physical turns rotate the screen
     * again.
     */
    private class OrientationListener(private val activity: LiveChannelPlaybackActivity) :
        OrientationEventListener(activity) {

        override fun onOrientationChanged(orientation: Int) {
            // Unknown readings occur when the device lies flat, and they are ignored.
            if (orientation == ORIENTATION_UNKNOWN) return
            if (activity.currentOrientation != ScreenOrientation.SENSOR) {
                // Taking the angle modulo 180 folds opposite poses together: 185° gives 5 and
                // counts as upright for portrait, while 265° gives 85 and falls in 80..100 for
                // landscape.
                val roundedOrientation = orientation % 180
                if (activity.currentOrientation == ScreenOrientation.PORTRAIT &&
                    (roundedOrientation >= 170 || roundedOrientation <= 10) ||
                    (activity.currentOrientation == ScreenOrientation.LANDSCAPE && roundedOrientation in 80..100)
                ) {
                    // Switching to SENSOR first makes later callbacks skip this block, so only one
                    // unlock is posted until a lock method resets currentOrientation.
                    activity.currentOrientation = ScreenOrientation.SENSOR
                    activity.handler.postDelayed({ unlockOrientation(activity) }, 300L)
                }
            }
        }

        private fun unlockOrientation(activity: LiveChannelPlaybackActivity) {
            // Hands orientation back to the sensor 300 ms after the device matched the lock.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

    }

    /**
     * Intent extra keys that onCreate requires, both read as ints, before it starts playback.
     */
    companion object {
        const val KEY_CHANNEL_MEDIA_ID = "com.teltalia.dwidio.ui.player.channelMediaId"
        const val KEY_STATION_ID = "com.teltalia.dwidio.ui.player.stationId"
    }
}
