package app.livetv

import android.content.Context
import android.net.Uri
import android.util.Log
import app.playback.PlaybackView
import app.ui.CaptionTrackUtil
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.vuit.R

/**
 * Manages an ExoPlayer instance with IMA client-side ad insertion and caption track control,
 * forwarding playback and ad events to a [PlaybackListener].
 */
class ExoPlaybackManager(private val listener: PlaybackListener) {

    private var context: Context? = null

    private var trackSelector: DefaultTrackSelector? = null

    private var playbackView: PlaybackView? = null

    private var player: ExoPlayer? = null

    private var captionsActive: Boolean = false

    private var live: Boolean = false

    private var adsLoader: ImaAdsLoader? = null

    private var savedPosition: Long = 0L

    /**
     * Creates the track selector and the player (with IMA ads loader) if they do not exist yet,
     * and attaches the player to the given view.
     *
     * @param context Context for ExoPlayer initialization
     * @param vuitPlaybackView The PlaybackView that will render the video
     */
    fun initialize(context: Context, vuitPlaybackView: PlaybackView) {
        Log.e("DwidioPlaybackContro", "initialize: start initialize exoplayer " )

        // Already initialized - no-op
        if (player != null && trackSelector != null) {
            AppLog.DEBUG("player already initialized")
            return
        }

        AppLog.DEBUG("initializing player")

        // Create track selector only if needed
        if (trackSelector == null) {
            trackSelector = DefaultTrackSelector(context)
        }

        // Create player only if needed
        if (player == null) {
            val dataSourceFactory = DefaultDataSourceFactory(context,  Util.getUserAgent(context, context.getString(R.string.app_name)))

            val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context))
                .setLocalAdInsertionComponents(::provideAdsLoader, vuitPlaybackView)

            val customPlayer = ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector!!)
                .build()

            vuitPlaybackView.setPlayer(customPlayer)

            // Ads loader and player are linked both ways: the media source factory pulls the
            // loader through provideAdsLoader, and the loader needs the player set here before any
            // ad-tagged item is prepared.
            getOrCreateAdsLoader(context).setPlayer(customPlayer)

            customPlayer.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // start captions if necessary
                    if (isPlaying && captionsActive) {
                        startCaptionPlayback()
                    }

                    // notify only while no ad is playing
                    if(!customPlayer.isPlayingAd()){
                        listener.onContentPlayingChanged(isPlaying)
                    }
                    listener.onIsPlayingChanged(isPlaying)
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Live state is recomputed on every state change and the listener hears only
                    // actual transitions, e.g. false to true when a dynamic stream loads.
                    val wasLive = live
                    live = customPlayer.isCurrentMediaItemLive ||
                            customPlayer.isCurrentMediaItemDynamic

                    if (live != wasLive) {
                        listener.onLiveChanged(live)
                    }

                    if (playbackState == Player.STATE_ENDED) {
                        listener.onComplete()
                    }
                }

                override fun onIsLoadingChanged(isLoading: Boolean) {
                    listener.onIsLoadingChanged(isLoading)
                }

                override fun onCues(cueGroup: CueGroup) {
                    playbackView?.getTextOutput()?.setCues(cueGroup.cues)
                }

                override fun onPlayerError(playbackException: PlaybackException) {
                    Log.d("DwidioSessionLog", "player error -- " + playbackException.message)
                    // Falling behind the live window is reported as prepared instead of as an
                    // error, so the listener can re-prepare rather than tear the session down.
                    if(playbackException.cause is BehindLiveWindowException) {
                        listener.onBehindLiveWindow()
                    } else {
                        listener.onError(playbackException.message ?: "Unknown playback error")
                    }
                }
            })


            this.context = context
            this.playbackView = vuitPlaybackView
            this.player = customPlayer
        }
    }




    /**
     * Prepares the player with the given media, an optional ads response and a start position,
     * keeping the previous play-when-ready state.
     *
     * @param playbackUrl URL of the content, also used as the media ID
     * @param initialPosition Starting playback position in milliseconds
     * @param adTagUrl Ads response passed as a text/xml data URI, or null for no ads
     */
    fun prepare(playbackUrl: String, initialPosition: Long, adTagUrl: String?) {
        // Log if the player is not initialized
        if (player == null) {
            AppLog.ERROR("player not initialized : prepare ")
        }

        player?.let {
            // Saved before pausing so the caller's play or pause choice survives the media swap.
            val playWhenReady = it.playWhenReady
            // Pause while the new media item is set up
            it.playWhenReady = false

            // The value is wrapped as inline XML, not fetched, so it must already be an ads
            // response document.
            val adsResponse = if (adTagUrl != null) Util.getDataUriForString("text/xml", adTagUrl) else null

            val item = MediaItem.Builder()
                .setUri(Uri.parse(playbackUrl))
                .apply {
                    if (adsResponse != null) {
                        setAdsConfiguration(
                            MediaItem.AdsConfiguration.Builder(adsResponse).build()
                        )
                    }
                }
                .setMediaId(playbackUrl)
                .build()

            it.setMediaItem(item)

            // Prepare the player for playback
            it.prepare()

            // Seek follows prepare so the position applies to the new item; 0 starts from the
            // beginning.
            it.seekTo(initialPosition)

            it.playWhenReady = playWhenReady
        }
    }

    /**
     * Releases the player, clears the track selector, context and view, and detaches the
     * ads loader from the player.
     */
    fun release() {
        AppLog.DEBUG("releasing player")

        // The player is released before the view and ads loader, so neither sees a live player
        // after this point.
        player?.release()

        player = null
        trackSelector = null
        context = null
        playbackView?.detachPlayer()
        playbackView = null
        // The ads loader is kept for the next initialize; only releaseAdsLoader frees it.
        adsLoader?.setPlayer(null)
    }

    /**
     * Releases the ads loader resources.
     */
    fun releaseAdsLoader() {
        // The stored loader is cleared too, so a later initialize builds a new one through
        // getOrCreateAdsLoader instead of handing back the released instance.
        adsLoader?.run {
            release()
        }
        adsLoader = null
    }

    /**
     * Enables the text renderer and selects the first caption track, if captions are available.
     */
    fun startCaptionPlayback() {
        captionsActive = true

        if (player == null) {
            AppLog.ERROR("player not initialized : startcaptionplayback")
        }

        if (trackSelector == null) {
            AppLog.ERROR("track selector not initialized")
        }

        // Nothing happens until tracks have been mapped; captionsActive still records the request
        // so onIsPlayingChanged can retry.
        trackSelector?.currentMappedTrackInfo?.let {
            // find caption renderer
            var associatedRendererIndex = 0
            while (associatedRendererIndex < it.rendererCount && player!!.getRendererType(
                    associatedRendererIndex
                ) != C.TRACK_TYPE_TEXT
            ) {
                associatedRendererIndex++
            }

            Log.e("DwidioPlaybackContro", "startCaptionPlayback: .......1" + trackSelector )

            // determine if there is at least one caption available
            if (CaptionTrackUtil.hasCaptionTracks(trackSelector!!)) {
                Log.e("DwidioPlaybackContro", "startCaptionPlayback: .......2")
                if (associatedRendererIndex < it.rendererCount) {
                    Log.e("DwidioPlaybackContro", "startCaptionPlayback: .......3")
                    // enable caption renderer and set override
                    trackSelector!!.parameters = trackSelector!!.buildUponParameters()
                        .setRendererDisabled(associatedRendererIndex, false)
                        .setSelectionOverride(
                            associatedRendererIndex,
                            it.getTrackGroups(associatedRendererIndex),
                            DefaultTrackSelector.SelectionOverride(0, 0)
                        )
                        .build()
                }
            }
        }
    }

    /**
     * Disables caption/subtitle playback.
     *
     * Clears caption track selection overrides and disables the caption renderer.
     */
    fun stopCaptionPlayback() {
        captionsActive = false


        if (player == null) {
            AppLog.ERROR("player not initialized : stopcaptionplayback")
        }

        if (trackSelector == null) {
            AppLog.ERROR("track selector not initialized")
        }

        // Disabling the renderer stops cue output even where no override was set.
        trackSelector?.currentMappedTrackInfo?.let {
            // find caption renderer
            var rendererIndex = 0
            while (rendererIndex < it.rendererCount && player!!.getRendererType(rendererIndex) != C.TRACK_TYPE_TEXT) {
                rendererIndex++
            }

            // remove override from caption renderer and disable.
            if (rendererIndex < it.rendererCount) {
                trackSelector!!.parameters = trackSelector!!.buildUponParameters()
                    .setRendererDisabled(rendererIndex, true)

                    .clearSelectionOverride(
                        rendererIndex,
                        it.getTrackGroups(rendererIndex)
                    )
                    .build()
            }
        }
    }

    fun isInitialized(): Boolean {
        return player != null && trackSelector != null
    }

    fun getListener(): PlaybackListener {
        return listener
    }



    fun isPlayWhenReady(): Boolean {
        // Defaults to true when there is no player, so callers assume playback will start.
        return player?.playWhenReady ?: true
    }




    /**
     * Returns the IMA ads loader, creating it with the ad error and ad event listeners on first use.
     */
    private fun getOrCreateAdsLoader(context: Context): ImaAdsLoader {
        if (adsLoader == null) {
            adsLoader = ImaAdsLoader.Builder(context)
                .setAdErrorListener(::onAdError)
                .setAdEventListener(::handleAdEvent)
                .build()
        }
        return adsLoader!!
    }

    private fun handleAdEvent(event: AdEvent) {
        // AD_PROGRESS fires continually and is left out of the log.
        if (event.type != AdEvent.AdEventType.AD_PROGRESS) AppLog.DEBUG("AdEvent: ${event.type.name}")

        when (event.type) {
            AdEvent.AdEventType.LOADED -> {
                listener.onAdRequested(event.ad.adPodInfo.podIndex, event.ad.adPodInfo.adPosition, event.ad.duration)
            }
            AdEvent.AdEventType.STARTED -> { listener.onAdPlayingChanged(true) }
            AdEvent.AdEventType.PAUSED -> { listener.onAdPlayingChanged(false) }
            AdEvent.AdEventType.RESUMED -> { listener.onAdPlayingChanged(true) }
            // End of an ad is reported as the ad no longer playing, then as the ad completed.
            AdEvent.AdEventType.COMPLETED -> { listener.onAdPlayingChanged(false); listener.onAdCompleted() }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED ->  { listener.onContentPlayingChanged(false) }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> { listener.onContentPlayingChanged(true) }
            AdEvent.AdEventType.SKIPPED -> { listener.onAdSkipped() }
            // LOG events carry ad failures; listeners hear of them only when the event has an ad
            // with pod info.
            AdEvent.AdEventType.LOG -> {
                val message = StringBuilder()
                    .append("type: ${event.adData["type"]} ")
                    .append("code: ${event.adData["errorCode"]} ")
                    .append("message: ${event.adData["errorMessage"]} ")
                    .append(
                        if (event.adData["innerError"] == null) "" else "details: ${event.adData["innerError"]}"
                    )
                    .toString()

                AppLog.ERROR(message, this::class.java.simpleName)

                event.ad?.adPodInfo?.let {
                    listener.onAdFailed(it.podIndex, it.adPosition, message)
                }
            }
            else -> { }
        }
    }

    private fun onAdError(event: AdErrorEvent) {
        AppLog.DEBUG("AdErrorEvent: ${event.error.errorType.name} : ${event.error.message}")
    }

    fun isPlaying(): Boolean =  player?.isPlaying ?: false

    fun pause() {
        player?.playWhenReady = false
    }

    fun play() {
        player?.let {
            // Live items jump to the default live position rather than resuming a stale buffered
            // point.
            if (it.isCurrentMediaItemLive) {
                it.seekToDefaultPosition()
            }
            it.playWhenReady = true
        }
    }

    fun getContentPosition(): Long {
        // With no player, this returns savedPosition, which this class never changes from 0.
        return player?.contentPosition ?: savedPosition
    }

    /**
     * Returns the shared loader for every ads configuration; it is null until initialize has run
     * getOrCreateAdsLoader, and ad-tagged items then play without ads.
     */
    private fun provideAdsLoader(configuration: MediaItem.AdsConfiguration): AdsLoader? {
        return adsLoader
    }
}
