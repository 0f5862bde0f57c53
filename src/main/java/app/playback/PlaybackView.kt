package app.playback

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.SubtitleView
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.VuitPlaybackSession

/**
 * The view side of playback: shows the player, its captions and controls, holds the ad views and
 * reports the user's actions and the session's changes to its [Listener].
 */
interface PlaybackView : AdViewProvider {

    /**
     * Events from the view to its host; every method does nothing unless overridden.
     */
    interface Listener {
        /**
         * The empty default bodies let a host override only the events it handles.
         */
        fun onSessionChanged(session: VuitPlaybackSession) {}
        fun onContentComplete() {}
        fun onContentError(message: String) {}
        fun onFullscreenChanged(isFullscreen: Boolean) {}
        fun onCloseRequested() {}
        fun onCaptionsRequested() {}
        /**
         * The source can be null, so a share request may arrive without any media.
         */
        fun onShareRequested(source: DwidioMediaSource?) {}
    }

    fun setTitle(title: String)

    fun setSubtitle(subtitle: String)

    fun setPlayer(player: ExoPlayer)

    fun detachPlayer()

    /**
     * Captions are drawn into this view, so the player's text output must be routed here.
     */
    fun getTextOutput(): SubtitleView

    fun setCaptionButtonSelected(captionsEnabled: Boolean)

    fun showSecondaryControls()

    fun hideSecondaryControls()

    fun showPlaybackInfo()

    fun hidePlaybackInfo()

    fun showLoading()

    fun hideLoading()

    fun showError(msg: String)

    fun setFullscreenControls(isFullscreen: Boolean)

    fun setOverlayImage(imageUrl: String)

    fun setPlaybackListener(listener: Listener)
}
