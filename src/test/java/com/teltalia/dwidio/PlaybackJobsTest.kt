/*
 * Plays live channels, VODs, episodes, clips and live events through the real player screens under
 * Robolectric and checks what the player loads, the server requests, log events and ad context
 * posts. Every screen is opened through `open`, which records its controller so `closeScreens` can
 * tear all of them down. `awaitPlayback` advances device time in 100 ms steps until a condition
 * holds. Each test reads the sizes of the server's request, event and ad context lists before
 * acting, then checks only what came after. The last test drives `DefaultVuitPlaybackSession`
 * directly with a media source built in the test.
 */
package com.teltalia.dwidio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.livetv.DefaultVuitPlaybackSession
import app.livetv.LiveChannelPlaybackViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.teltalia.dwidio.model.Ad
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.EndEvent
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.InitializeEvent
import com.teltalia.dwidio.model.PauseEvent
import com.teltalia.dwidio.model.ResumeEvent
import com.teltalia.dwidio.model.StartEvent
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity
import com.teltalia.dwidio.ui.player.view.DefaultVuitPlaybackView
import com.teltalia.vuit.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/**
 * Watching a live TV channel; a VOD, clip, episode or live event; what playback logs and
 * posts. The stand-in's segments hold a program table with no streams, so ExoPlayer prepares
 * them with no tracks and plays on its clock, which is the device's: the waits below let device
 * time pass.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Prefix of the extra keys that `VuitPlaybackActivity` reads; `play` appends the key names to
     * it.
     */
    private val key = "com.teltalia.dwidio.ui.player."

    @Before
    fun device() {
        // Every test starts opted in; the VOD test changes this, and `closeScreens` resets it.
        server.setUsPrivacyOptedOut(false)
        giveDeviceId(app)
        // A stored token lets the screens make signed-in requests from the first test step.
        app.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE).edit().putString("token", "test-token").commit()
    }

    /** Screens are closed after each test, so no player of one test goes on in the next. */
    @After
    fun closeScreens() {
        // `idle` then runs whatever destruction posted to the main looper, before the next test
        // begins.
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.setUsPrivacyOptedOut(false)
    }

    /**
     * Controllers are added before `setup`, in the order the screens were opened, so
     * `opened.last()` is the most recent screen.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * With a null intent Robolectric builds a default one for the activity class.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The user is on the main screen first, as every way into a player passes through it. */
    private fun onTheMainScreen() {
        // The location is passed as "latitude,longitude" and cleared in `finally`, so even a
        // failing start leaves no value behind.
        System.setProperty("vuit.location", "${testLocation.latitude},${testLocation.longitude}")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        try {
            open(MainActivity::class.java)
        } finally {
            System.clearProperty("vuit.location")
        }
    }

    /**
     * Null when no player is attached or it holds no item.
     */
    private fun item(activity: Activity): MediaItem? = activity.findViewById<PlayerView>(R.id.playerView).player?.currentMediaItem

    /**
     * A missing item turns into the string "null", so `endsWith` checks fail instead of throwing.
     */
    private fun uri(activity: Activity) = item(activity)?.localConfiguration?.uri.toString()

    private fun isPlaying(activity: Activity) = activity.findViewById<PlayerView>(R.id.playerView).player?.isPlaying == true

    /** The VMAP the app builds, which the media item carries as its ads response. */
    private fun vmap(activity: Activity) =
        String(Base64.decode(item(activity)!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString().substringAfter("base64,"), Base64.DEFAULT))

    /** Runs the main looper while device time passes, until [done] or 60 s of device time. */
    private fun awaitPlayback(what: String, done: () -> Boolean) {
        // 600 steps × 100 ms give 60 s of device time. The 10 ms real sleep lets threads other
        // than the main looper make progress.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * `idKey` picks the id extra, such as `vodId` or `clipId`, that the screen reads for the given
     * media type.
     */
    private fun play(groupId: Int, mediaType: Int, idKey: String, id: Int): VuitPlaybackActivity {
        val intent = Intent(app, VuitPlaybackActivity::class.java)
            .putExtra("${key}groupId", groupId).putExtra("${key}mediaType", mediaType).putExtra(key + idKey, id)
        return open(VuitPlaybackActivity::class.java, intent)
    }

    /**
     * Log events recorded after the first `before` ones.
     */
    private fun newEvents(before: Int) = server.logEvents().drop(before)

    @Test
    fun liveChannelPlaysTheStationShowsNowAndNextLogsLiveAndStoresTheCaptionChoice() {
        onTheMainScreen()
        // Counts taken now separate this screen's traffic from the main screen's.
        val requests = server.requests().size
        val events = server.logEvents().size
        val adContexts = server.adContextPosts().size
        val intent = Intent(app, LiveChannelPlaybackActivity::class.java)
            .putExtra(LiveChannelPlaybackActivity.KEY_STATION_ID, 101)
            .putExtra(LiveChannelPlaybackActivity.KEY_CHANNEL_MEDIA_ID, 1101)
        val live = open(LiveChannelPlaybackActivity::class.java, intent)

        awaitPlayback("the station playing") { isPlaying(live) }
        assertTrue(uri(live).endsWith("media/live/station-101.m3u8"))
        assertTrue(server.requests().drop(requests).containsAll(listOf("GET /v3/channels?stationId=101", "GET /v3/streams?typeId=101&categoryId=1101")))

        val schedule = live.findViewById<RecyclerView>(R.id.scheduleList)
        // More than one child means both the "Now" row and a following row exist.
        awaitPlayback("now and next") { schedule.childCount > 1 }
        val now = schedule.getChildAt(0).findViewById<TextView>(R.id.timeLabel)
        assertEquals("Now", now.text)
        assertEquals(Typeface.BOLD, now.typeface.style)
        // The following row shows a 12-hour time such as "9:30 PM".
        assertTrue(schedule.getChildAt(1).findViewById<TextView>(R.id.timeLabel).text.matches(Regex("\\d{1,2}:\\d\\d [AP]M")))

        // Live TV logs through the live logging API: its start event names the station and media.
        awaitPlayback("the live start logged") { newEvents(events).any { it.get("eventTypeId").asInt == 1133 } }
        // Reads the payload of the first live start event logged after the screen opened.
        val start = newEvents(events).first { it.get("eventTypeId").asInt == 1133 }.getAsJsonObject("payload")
        assertEquals(101, start.get("channelId").asInt)
        assertEquals(1101, start.get("mediaId").asInt)
        // Unlike the VOD start checked later, the live start carries no `contentViewEventId`.
        assertFalse(start.has("contentViewEventId"))
        awaitPlayback("the ad context") { server.adContextPosts().size > adContexts }
        // The first ad context posted after the count taken above.
        val adContext = server.adContextPosts()[adContexts]
        val programNow = schedule.getChildAt(0).findViewById<TextView>(R.id.programNameLabel).text.toString()
        // The ad context names the same program as the schedule's "Now" row.
        assertEquals(programNow, adContext.get("programName").asString)
        // Setup leaves opt-out off; the VOD test turns it on and sees "1YYY" instead.
        assertEquals("1YNY", adContext.get("usPrivacy").asString)

        // Turning captions on is stored under this key in the app's default preferences file.
        live.findViewById<ImageButton>(R.id.exo_subtitle_btn).performClick()
        assertTrue(app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)
            .getBoolean("com.teltalia.dwidio.shared.preferences.closed_captions", false))
    }

    /** A dropped live session (as after a very long pause) does not keep the station from being played again. */
    @Test
    fun liveChannelPlaysAgainWithANewSessionAfterItsSessionWasDropped() {
        onTheMainScreen()
        val intent = Intent(app, LiveChannelPlaybackActivity::class.java)
            .putExtra(LiveChannelPlaybackActivity.KEY_STATION_ID, 101)
            .putExtra(LiveChannelPlaybackActivity.KEY_CHANNEL_MEDIA_ID, 1101)
        val live = open(LiveChannelPlaybackActivity::class.java, intent)
        awaitPlayback("the station playing") { isPlaying(live) }
        // The channel details the screen played, reused below to play the station again.
        val source = ViewModelProvider(live, live.viewModelFactory).get(LiveChannelPlaybackViewModel::class.java).channelDetails.value as DwidioMediaSource
        val view = live.findViewById<DefaultVuitPlaybackView>(R.id.videoPlayer)

        // The event count is taken after dropping the session, so only the new session's start can
        // satisfy the wait.
        view.abandonSession()
        val events = server.logEvents().size
        view.play(source)
        awaitPlayback("the new session's start logged") { newEvents(events).any { it.get("eventTypeId").asInt == 1133 } }
    }

    @Test
    fun liveChannelScreenLetsGoOfTheOrientationSensorWhenClosed() {
        // The screen is built but not yet created, so an accelerometer can be added before it
        // registers listeners.
        val screen = Robolectric.buildActivity(LiveChannelPlaybackActivity::class.java)
        val sensors = shadowOf(screen.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        screen.setup()
        // A listener exists once the screen is resumed; destroying the screen must remove all of
        // them.
        assertFalse(sensors.listeners.isEmpty())
        screen.pause().stop().destroy()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun vodPlaysItsStreamPastTheAdsLoaderWithOptedOutAdTagsAndLogsToTheAppLog() {
        // With opt-out on, every ad tag below should carry "1YYY".
        server.setUsPrivacyOptedOut(true)
        val requests = server.requests().size
        val events = server.logEvents().size

        val vod = play(groupId = 1, mediaType = Type.VOD, idKey = "vodId", id = 9001)

        awaitPlayback("the VOD playing") { isPlaying(vod) }
        assertTrue(uri(vod).endsWith("media/vod/vod-9001.m3u8"))
        assertFalse(vod.findViewById<PlayerView>(R.id.playerView).player!!.isPlayingAd)
        // Besides the stream, the screen asks for the VOD's ad breaks.
        assertTrue(server.requests().drop(requests).containsAll(listOf("GET /2.0/groups/8/1", "GET /v3/streams?typeId=101&categoryId=9001", "GET /v3/adbreaks/9001.json")))
        // Collects each CDATA body in the VMAP; the lazy `.*?` stops at the first "]]".
        val tags = Regex("CDATA\\[(.*?)]]").findAll(vmap(vod)).map { it.groupValues[1] }.toList()
        assertEquals(4, tags.size) // two pre-roll and two mid-roll slots
        assertTrue(tags.all { it.endsWith("vod=9001&us_privacy=1YYY") })
        awaitPlayback("the VOD start logged") { newEvents(events).any { it.get("eventTypeId").asInt == 1120 } }
        // Reads the payload of the first VOD start event logged after the screen opened.
        val start = newEvents(events).first { it.get("eventTypeId").asInt == 1120 }.getAsJsonObject("payload")
        assertEquals(9001, start.get("mediaId").asInt)
        assertTrue(start.has("contentViewEventId"))
    }

    /** An episode's end closes the player: the countdown to a next item is for clips only. */
    @Test
    fun episodePlaysFromItsPlayAndShowAnswersAndClosesAtItsEnd() {
        val requests = server.requests().size
        val episode = play(groupId = 5, mediaType = Type.EPISODE, idKey = "episodeId", id = 50011)
        awaitPlayback("the episode playing") { isPlaying(episode) }
        assertTrue(uri(episode).endsWith("media/vod/episode-50011.m3u8"))
        // An episode loads both its play answer and its show.
        assertTrue(server.requests().drop(requests).containsAll(listOf("GET /2.0/groups/8/5", "GET /2.0/play/50011", "GET /2.0/show/500")))
        // The screen finishing is how the end of an episode shows.
        awaitPlayback("the episode's end") { episode.isFinishing }
        assertEquals(View.GONE, episode.findViewById<View>(R.id.csGroupEpisodeSkipView).visibility)
    }

    @Test
    fun liveEventPlaysItsWatchStreamAndPostsTheAdContext() {
        onTheMainScreen()
        val requests = server.requests().size
        val adContexts = server.adContextPosts().size
        val event = play(groupId = 9, mediaType = Type.LIVE_EVENT, idKey = "liveEventId", id = 701)
        awaitPlayback("the event playing") { isPlaying(event) }
        assertTrue(uri(event).endsWith("media/live/event-701.m3u8"))
        assertTrue(server.requests().drop(requests).containsAll(listOf("GET /2.0/groups/8/9", "GET /2.0/liveevents/701/watch")))
        awaitPlayback("the ad context") { server.adContextPosts().size > adContexts }
        assertEquals("High School Football", server.adContextPosts()[adContexts].get("programName").asString)
    }

    @Test
    fun liveEventNotYetStartedShowsTheErrorAndPlaysNothing() {
        // 702 is the event whose start is still ahead.
        val event = play(groupId = 9, mediaType = Type.LIVE_EVENT, idKey = "liveEventId", id = 702)
        val message = event.findViewById<TextView>(R.id.exo_error_message)
        awaitPlayback("the error") { message.visibility == View.VISIBLE }
        assertEquals("Sorry, we're having trouble loading this video right now.", message.text)
        // No media item was ever set on the player.
        assertNull(item(event))
    }

    /** Near the end means the end: a finished clip in a list of several counts down from 10, then plays the next. */
    @Test
    fun finishedClipCountsDownToTheNextClip() {
        val clip = play(groupId = 1, mediaType = Type.CLIP, idKey = "clipId", id = 8001)
        awaitPlayback("the clip playing") { isPlaying(clip) }
        // Opt-out is off here, so the clip's ad tag carries "1YNY".
        assertTrue(vmap(clip).contains("clip=8001&us_privacy=1YNY"))
        val countdown = clip.findViewById<View>(R.id.csGroupEpisodeSkipView)
        assertEquals(View.GONE, countdown.visibility)

        awaitPlayback("the countdown at the clip's end") { countdown.visibility == View.VISIBLE }
        assertEquals("Game Highlights", clip.findViewById<TextView>(R.id.tvSkipEpisodeTitle).text)
        // The countdown starts at 10.
        assertEquals("10", clip.findViewById<TextView>(R.id.tvSkipEpisodeCountdown).text)
        awaitPlayback("the next clip") { uri(clip).endsWith("media/vod/clip-8002.m3u8") }
        // Once the next clip loads, the countdown is hidden again.
        assertEquals(View.GONE, countdown.visibility)

        // Back from the background the screen goes on with the clip it was playing, not the one it was opened for.
        opened.last().pause().stop().restart().resume()
        awaitPlayback("the countdown at the second clip's end") { countdown.visibility == View.VISIBLE }
        // The countdown now names the item after clip 8002, showing the screen resumed with the
        // clip it was playing.
        assertEquals("Weekend Forecast", clip.findViewById<TextView>(R.id.tvSkipEpisodeTitle).text)
    }

    @Test
    fun sessionQueuesStartResumePauseAndOneEndInOrder() {
        // A source with no ads whose start and end events share one empty payload. It supplies no
        // update event, and none appears in the expected order below.
        val source = object : DwidioMediaSource {
            val payload = object : DwidioMediaSource.EventPayload {}
            override val media = object : DwidioMediaSource.Media { override val mediaSourceId = 1 }
            override val url = "http://127.0.0.1/v.m3u8"
            override fun hasAds() = false
            override val ads = emptyList<Ad>()
            override val adMap = DwidioMediaSource.AdMap(emptyMap(), "")
            override val sourceId = 1
            override fun createStartEvent(session: VuitPlaybackSession.State) = StartEvent(1, payload)
            override fun createUpdateEvent(session: VuitPlaybackSession.State) = null
            override fun createEndEvent(session: VuitPlaybackSession.State) = EndEvent(2, payload)
        }
        // `drain` removes events until the queue is empty and returns their classes in order.
        fun drain(queue: DwidioMediaSource.EventQueue) = generateSequence { if (queue.isEmpty()) null else queue.remove()::class }.toList()

        val session = DefaultVuitPlaybackSession(source)
        // The first start queues `StartEvent` and then `ResumeEvent`, after the `InitializeEvent`
        // queued when the session was built.
        session.start(0)
        // Stopping queues a `PauseEvent`.
        session.stop(5_000)
        session.sendUpdate(6_000, true) // a progress update while paused leaves it paused
        assertFalse(session.isContentStarted)
        session.start(5_000) // a second start only resumes
        // Finishing after a resume queues `PauseEvent` and then `EndEvent`.
        session.finish()
        session.finish() // ignored
        session.sendUpdate(9_000, true) // and so does one after the end
        assertFalse(session.isContentStarted)
        session.start(9_000) // a finished session does not start again
        assertEquals(listOf(InitializeEvent::class, StartEvent::class, ResumeEvent::class, PauseEvent::class,
            ResumeEvent::class, PauseEvent::class, EndEvent::class), drain(session.eventQueue))

        // A session that never started has nothing to finish.
        assertEquals(listOf(InitializeEvent::class), drain(DefaultVuitPlaybackSession(source).apply { finish() }.eventQueue))
    }
}
