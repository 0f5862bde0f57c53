package app.livetv

/**
 * Callbacks for player state changes, content lifecycle and ad events.
 */
interface PlaybackListener {
    fun onError(error: String)
    fun onPrepared()
    fun onComplete()
    fun onStarted()
    fun onStopped()
    /**
     * m3u8Duration is a Double; the session code shown stores a similar position value truncated
     * to Long.
     */
    fun onAdRequested(adBreakId: Int, adSlotId: Int, m3u8Duration: Double)
    fun onAdFailed(adBreakId: Int, adSlotId: Int, error: String)
    fun onMuteChanged(isMute: Boolean)
    fun onFullscreenChanged(isFullscreen: Boolean)

    fun onIsLoadingChanged(isLoading: Boolean)
    fun onIsPlayingChanged(isPlaying: Boolean)
    fun onReadyChanged(isReady: Boolean)
}
