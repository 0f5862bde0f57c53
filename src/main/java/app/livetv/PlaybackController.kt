package app.livetv

import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.VuitPlaybackSession

/**
 * Public interface for playback operations.
 */
interface PlaybackController {

    /**
     * Callbacks from the controller to its host about play state, session, loading, live state,
     * ad playback, errors and completion.
     */
    interface PlaybackListener {
        fun onPlayingStateChanged(isPlaying: Boolean)
        fun onSessionChanged(session: VuitPlaybackSession)
        fun onLiveChanged(isLive: Boolean)
        fun onAdPlayingChanged(isPlaying: Boolean)
        fun onError(message: String)
        fun onContentComplete()
        fun onIsLoadingChanged(isLoading: Boolean)
        fun onIsPlayingChanged(isPlaying: Boolean)
    }
    /**
     * Loads the source for playback; caller names who asked, for the log. Pause and resume act on
     * what was loaded.
     */
    fun load(source: DwidioMediaSource, caller:String)

    fun abandonSession()

    fun disableCaptions()

    fun pause()

    fun resume()

    fun destroy()

    fun getSession(): VuitPlaybackSession?

    fun enableCaptions()

    fun isPlaying(): Boolean

}
