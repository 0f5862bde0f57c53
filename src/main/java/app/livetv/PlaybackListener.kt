package app.livetv

/**
 * Callbacks for player state changes, content lifecycle and ad events.
 */
interface PlaybackListener {
    fun onError(error: String)
    fun onBehindLiveWindow()
    fun onComplete()
    fun onAdCompleted()
    fun onAdSkipped()
    /**
     * duration is the ad's length as a Double; the session stores it truncated to Long.
     */
    fun onAdRequested(adBreakId: Int, adSlotId: Int, duration: Double)
    fun onAdFailed(adBreakId: Int, adSlotId: Int, error: String)
    fun onContentPlayingChanged(isPlaying: Boolean)
    fun onLiveChanged(isLive: Boolean)

    fun onIsLoadingChanged(isLoading: Boolean)
    fun onIsPlayingChanged(isPlaying: Boolean)
    fun onAdPlayingChanged(isPlaying: Boolean)
}
