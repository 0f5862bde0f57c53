/*
 * A FrameLayout that inflates the player layout, implements PlaybackView, and connects the
 * layout's buttons and a lazily built DefaultPlaybackController to a replaceable Listener. The
 * controller is created on first use with this view and an internal PlaybackListener. Controller
 * events drive the title, subtitle, loading spinner and live-mode controls, and some are passed on
 * to the listener. Button clicks only report requests to the listener and change no views
 * themselves. Child views are looked up once and reused through findCachedView, and setAutoPlay
 * takes effect only if it is called before the controller is first touched.
 */
package com.teltalia.dwidio.ui.player.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.material.textview.MaterialTextView
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.shared.util.getPlaybackSubtitle
import com.teltalia.dwidio.shared.util.getPlaybackTitle
import com.teltalia.vuit.R

import app.livetv.DefaultPlaybackController
import app.livetv.PlaybackController
import app.playback.PlaybackView

class DefaultVuitPlaybackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlaybackView {

    /**
     * Starts as an object that overrides nothing, so events that arrive before setPlaybackListener
     * need no null checks.
     */
    var listener: PlaybackView.Listener = object : PlaybackView.Listener {}
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the view; it runs
     * the 100 ms delayed steps of showError.
     */
    private val handler = Handler()
    /**
     * Read only once, when the lazy controller is built.
     */
    private var autoPlay = false
    private val eventListener = object : PlaybackController.PlaybackListener {

        override fun onSessionChanged(session: VuitPlaybackSession) {
            // The on-screen title and subtitle are updated before the session is passed on to the
            // listener.
            setTitle(session.mediaSource.media.getPlaybackTitle())
            setSubtitle(session.mediaSource.media.getPlaybackSubtitle())
            listener.onSessionChanged(session)
        }

        override fun onContentComplete() {
            listener.onContentComplete()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                hideLoading()
            }
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            // The spinner appears only for loading that happens while nothing plays; buffering
            // during playback goes to the else branch and hides it.
            if (isLoading && !controller.isPlaying()) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        override fun onAdPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                hideLoading()
            }
        }

        // While the item is live, the controls group and the duration, position and progress bar
        // are removed; they return when it is no longer live.
        override fun onLiveChanged(isLive: Boolean) {
            if (isLive) {
                hideSecondaryControls()
                hidePlaybackInfo()
            } else {
                showSecondaryControls()
                showPlaybackInfo()
            }
        }

        override fun onError(msg: String) {
            listener.onContentError(msg)
        }

        override fun onPlayingStateChanged(isPlaying: Boolean) {
            if (isPlaying) {
                hideLoading()
            }
        }
    }
    /**
     * Built on first access, which may come from play, pause, abandonSession, releaseController or
     * a session-button click. The autoPlay value at that moment is passed in and fixed.
     */
    private val controller: PlaybackController by lazy {
        DefaultPlaybackController(context, this, eventListener, autoPlay)
    }

    /**
     * Holds only views that were found, keyed by id; a missing id is not stored, so it is looked
     * up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.dwidio_player_view, this)
        assignClickActions()

        // Caption text is white with a raised black edge and has no background or window colour.
        findCachedView<SubtitleView>(R.id.exo_subtitles)?.setStyle(
            CaptionStyleCompat(
                Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_RAISED,
                Color.BLACK,
                Typeface.DEFAULT
            )
        )
        // Moves the spinner to the top of this layout's children, so it draws over the player.
        findCachedView<ContentLoadingProgressBar>(R.id.app_video_loading)?.bringToFront()
    }

    /**
     * Each handler ignores the clicked view. The fullscreen buttons, for example, do not swap
     * themselves; that happens only when setFullscreenControls is called.
     */
    private fun assignClickActions() {
        findCachedView<ImageButton>(R.id.app_video_play)?.setOnClickListener { onCloseClicked(it) }
        findCachedView<ImageButton>(R.id.app_video_fullscreen)?.setOnClickListener { onFullscreenEntered(it) }
        findCachedView<ImageButton>(R.id.app_video_fullscreen_exit)?.setOnClickListener { onFullscreenExited(it) }
        findCachedView<ImageButton>(R.id.exo_subtitle_btn)?.setOnClickListener { onCaptionButtonClicked(it) }
        findCachedView<ImageButton>(R.id.session_button)?.setOnClickListener { onSessionButtonClicked(it) }
    }

    private fun onCloseClicked(ignored: View) {
        listener.onCloseRequested()
    }

    private fun onFullscreenEntered(ignored: View) {
        listener.onFullscreenChanged(true)
    }

    private fun onFullscreenExited(ignored: View) {
        listener.onFullscreenChanged(false)
    }

    private fun onCaptionButtonClicked(ignored: View) {
        listener.onCaptionsRequested()
    }

    private fun onSessionButtonClicked(ignored: View) {
        // Passes null when the controller has no session.
        listener.onShareRequested(controller.getSession()?.mediaSource)
    }

    override fun setTitle(title: String) {
        // The title view is searched inside the PlayerView on every call and is not cached.
        findCachedView<PlayerView>(R.id.playerView)
            ?.findViewById<MaterialTextView>(R.id.exo_title)
            ?.text = title
    }

    override fun setSubtitle(subtitle: String) {
        findCachedView<PlayerView>(R.id.playerView)
            ?.findViewById<MaterialTextView>(R.id.exo_subtitle)
            ?.text = subtitle
    }

    /**
     * Get an instance of the view, but cache it for later use.
     *
     * @return The view if found, otherwise null.
     */
    fun <V : View> findCachedView(@IdRes id: Int): V? {
        // If findViewById returns null, the non-local return leaves findCachedView with null
        // before getOrPut stores anything. The cast to V is unchecked, so a wrong type shows up as
        // a ClassCastException where the caller uses the result.
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        } as V
    }

    /**
     * @see PlaybackView.setPlayer
     */
    override fun setPlayer(player: ExoPlayer) {
        findCachedView<PlayerView>(R.id.playerView)?.player = player
    }

    /** @see PlaybackView.detachPlayer */
    override fun detachPlayer() {
        findCachedView<PlayerView>(R.id.playerView)?.player = null
    }

    fun showSessionButton() {
        findCachedView<PlayerView>(R.id.playerView)
            ?.findViewById<ImageButton>(R.id.session_button)
            ?.isVisible = true
    }

    /**
     * Throws NullPointerException if the layout has no view with this id; the same holds for
     * getAdViewGroup and setOverlayImage.
     */
    override fun getTextOutput(): SubtitleView = findCachedView<SubtitleView>(R.id.exo_subtitles)!!

    override fun getAdViewGroup(): ViewGroup = findCachedView<PlayerView>(R.id.playerView)!!

    /** @see PlaybackView.setCaptionButtonSelected */
    override fun setCaptionButtonSelected(captionsEnabled: Boolean) {
        // With captions off, SRC_IN paints the icon solid gray. Setting the filter to null
        // restores the icon's own colours.
        if (!captionsEnabled) {
            findCachedView<ImageButton>(R.id.exo_subtitle_btn)?.setColorFilter(
                Color.GRAY,
                PorterDuff.Mode.SRC_IN
            )
        } else {
            findCachedView<ImageButton>(R.id.exo_subtitle_btn)?.colorFilter = null
        }
    }

    /**
     * This is the second stage of showError. It runs 100 ms after the controls group is hidden and
     * stops the controller from popping up again. The message itself is set another 100 ms later,
     * about 200 ms after showError is called.
     */
    private fun hideControllerAndShowError(msg: String) {
        findCachedView<PlayerView>(R.id.playerView)?.controllerAutoShow = false
        findCachedView<PlayerView>(R.id.playerView)?.hideController()
        handler.postDelayed({ setErrorMessage(msg) }, 100)
    }

    private fun setErrorMessage(msg: String) {
        findCachedView<PlayerView>(R.id.playerView)?.setCustomErrorMessage(msg)
    }

    fun play(mediaSource: DwidioMediaSource) {
        Log.e("DefaultVuitPlaybackView", "play: called $mediaSource")
        controller.load(mediaSource, "fun play")
    }

    /**
     * Has no effect once the controller exists, because the lazy block has already read the field.
     */
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    // The screens call enableCaptions and disableCaptions when the captions setting is on or off,
    // and abandonSession after a long pause; abandonSession drops the session unreported.
    fun enableCaptions() = controller.enableCaptions()

    fun resumePlayback() = controller.resume()

    fun disableCaptions() = controller.disableCaptions()

    fun abandonSession() = controller.abandonSession()

    fun pausePlayback() = controller.pause()

    /** @see PlaybackView.showSecondaryControls */
    override fun showSecondaryControls() {
        // The controls group is found inside the PlayerView, and it is hidden or shown along with
        // the duration, position and progress views for live content.
        findCachedView<PlayerView>(R.id.playerView)
            ?.findViewById<FrameLayout>(R.id.exo_controls_group)
            ?.isVisible = true
    }

    fun showOverlayLayout() {
        findCachedView<FrameLayout>(R.id.app_video_overlay)?.isVisible = true
    }

    /** @see PlaybackView.hideSecondaryControls */
    override fun hideSecondaryControls() {
        findCachedView<PlayerView>(R.id.playerView)
            ?.findViewById<FrameLayout>(R.id.exo_controls_group)
            ?.isVisible = false
    }

    override fun showPlaybackInfo() {
        findCachedView<AppCompatTextView>(R.id.exo_duration)?.isVisible = true
        findCachedView<AppCompatTextView>(R.id.exo_position)?.isVisible = true
        findCachedView<DefaultTimeBar>(R.id.exo_progress)?.isVisible = true
    }

    override fun hidePlaybackInfo() {
        // GONE removes these views from layout, so the remaining controls can take their space;
        // showPlaybackInfo sets them back to VISIBLE.
        findCachedView<AppCompatTextView>(R.id.exo_duration)?.isGone = true
        findCachedView<AppCompatTextView>(R.id.exo_position)?.isGone = true
        findCachedView<DefaultTimeBar>(R.id.exo_progress)?.isGone = true
    }

    /** @see PlaybackView.showLoading */
    override fun showLoading() {
        // ContentLoadingProgressBar may hold back show and hide, so a short load or a quick hide
        // does not make the spinner flash.
        findCachedView<ContentLoadingProgressBar>(R.id.app_video_loading)
            ?.show()
    }

    /** @see PlaybackView.hideLoading */
    override fun hideLoading() {
        findCachedView<ContentLoadingProgressBar>(R.id.app_video_loading)
            ?.hide()
    }

    /** @see PlaybackView.showError */
    override fun showError(msg: String) {
        // The controls group is hidden at once; hiding the controller and setting the message wait
        // on the handler.
        hideSecondaryControls()
        handler.postDelayed({ hideControllerAndShowError(msg) }, 100)
    }

    /** @see PlaybackView.setFullscreenControls */
    override fun setFullscreenControls(isFullscreen: Boolean) {
        // Exactly one of the two fullscreen buttons is visible at a time, and the white icon row
        // appears only in fullscreen.
        findCachedView<ImageButton>(R.id.app_video_fullscreen)?.isVisible = !isFullscreen
        findCachedView<ImageButton>(R.id.app_video_fullscreen_exit)?.isVisible = isFullscreen
        findCachedView<LinearLayout>(R.id.lyt_white_icons)?.isVisible = isFullscreen
        Log.d("DwidioPlaybackView", "fullscreen")
    }

    /** @see PlaybackView.setOverlayImage */
    override fun setOverlayImage(imageUrl: String) {
        // Glide loads the image asynchronously into the overlay ImageView. The view is resolved,
        // and may throw, before the load starts.
        Glide.with(context)
            .load(imageUrl)
            .into(findCachedView<ImageView>(R.id.app_video_overlay_image_view_app_video_overlay)!!)
    }

    /**
     * The lazy holder keeps this same instance, so any later call in this class reaches the
     * destroyed controller.
     */
    fun releaseController() = controller.destroy()

    /** @see PlaybackView.setPlaybackListener */
    override fun setPlaybackListener(listener: PlaybackView.Listener) {
        // The event handlers read this field on every event, so a new listener receives events
        // from the next one on.
        this.listener = listener
    }

    companion object
}
