/*
 * Robolectric tests that drive the settings, web page, Local Connect, main and TV guide screens
 * against stub servers, checking both what the screens show and the requests the stubs logged.
 * Before each test the device is placed at a fixed position, and the market and latitude
 * assertions depend on it. After each test the location system property is cleared. The request
 * log is a list of strings such as "GET /2.0/pii/set", so tests take a count before an action and
 * compare afterwards instead of expecting an empty log. Demo environment tests point a system
 * property at a second StubServer, then clear the property and stop that server in finally.
 */
package com.teltalia.dwidio

import android.content.ClipboardManager
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.epg.EpgLiveFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.teltalia.dwidio.model.DemoLocation
import com.teltalia.dwidio.shared.di.SharedCoreModule
import com.teltalia.dwidio.shared.preferences.DemoLocationPreference
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.settings.LocalConnectActivity
import com.teltalia.dwidio.ui.settings.SettingsActivity
import com.teltalia.dwidio.ui.settings.WebLinkActivity
import com.teltalia.vuit.R
import com.zenvaza.epgview.core.EPGView
import guide.ProgramEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.host.StubServer
import java.io.File
import java.time.Duration

/** Settings, web pages and privacy, Local Connect, demo tools, user environment and TV guide. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * The application under test; shadowOf(app).nextStartedActivity returns activities started
     * from any screen, one per call.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Intent extra that carries the page URL to WebLinkActivity; the settings rows test reads it
     * and openWebLink writes it.
     */
    private val webUrlExtra = "com.teltalia.dwidio.ui.settings.extraWebUrl"

    /**
     * Runs before every test, so every screen starts from the same device position and the same
     * market.
     */
    @Before
    fun device() {
        placeDevice(app, "39.78,-89.65") // in the market Springfield
    }

    /**
     * System properties are process-wide, so without this a location property set for one test
     * would still be there for the next.
     */
    @After
    fun noLocation() {
        System.clearProperty("vuit.location")
    }

    /**
     * Runs everything queued on the main looper now, without moving its clock; later() moves the
     * clock 100 ms so short delayed posts also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    /**
     * Generic findViewById whose type comes from the call site, e.g. view<TextView>(R.id.market).
     */
    private fun <T : View> android.app.Activity.view(id: Int): T = findViewById(id)
    /**
     * Counts exact log entries; the query string is part of the entry, so "GET
     * /2.0/pages/8?pageTypeId=2" only matches that exact page request.
     */
    private fun count(request: String) = server.requests().count { it == request }

    /**
     * The demo rows need ten taps with at most 20 s between them, and the ten taps here come with
     * no clock movement, so they pass; the wait is needed because the market label is filled after
     * setup and tests assert its exact text.
     */
    private fun openSettings(showDemoRows: Boolean = false): SettingsActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        if (showDemoRows) repeat(10) { settings.view<View>(R.id.version).performClick() }
        awaitTrue("market") { settings.view<TextView>(R.id.market).text.startsWith("Market: ") }
        return settings
    }

    /** Taps the row of the single-choice dialog now showing whose text is [label]. */
    private fun choose(label: String) {
        // The cast fails unless the newest dialog is an AlertDialog, so this must run right after
        // the tap that opens a list dialog.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The list can be filled after the dialog shows, so the wait ends only once a row with the
        // label exists.
        awaitTrue("$label listed") { (0 until list.adapter.count).any { list.adapter.getItem(it).toString() == label } }
        // If the label appears on more than one row, the last matching row is tapped.
        val position = (0 until list.adapter.count).last { list.adapter.getItem(it).toString() == label }
        // A view is built for the row through the adapter, so the click works even when that row
        // is not laid out; idle() then runs the click handler.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        idle()
    }

    /**
     * Decodes the device-data header of the last logged request (Base64, no line wraps) into JSON
     * and returns its latitude.
     */
    private fun latitudeSent(): Double =
        JSONObject(String(Base64.decode(server.lastRequestHeader("device-data"), Base64.NO_WRAP))).getDouble("latitude")

    // Settings screen
    @Test
    fun settingsShowTheMarketAndVersionOpenThePagesAndTenTapsShowTheDemoRows() {
        val settings = openSettings()
        assertEquals("Market: Springfield", settings.view<TextView>(R.id.market).text)
        assertEquals("Version: 1.0", settings.view<TextView>(R.id.version).text)
        // Maps each settings row to the string resource whose URL that row must pass to
        // WebLinkActivity.
        val pages = mapOf(R.id.terms to R.string.tos_url, R.id.privacy to R.string.privacy_url,
            R.id.caPrivacy to R.string.ca_privacy_url, R.id.caOptOut to R.string.ca_opt_out_url)
        for ((row, url) in pages) {
            settings.view<View>(row).performClick()
            // nextStartedActivity takes the activity off the queue, so each loop step sees only
            // the activity started by its own click.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(WebLinkActivity::class.java.name, opened.component!!.className)
            assertEquals(app.getString(url), opened.getStringExtra(webUrlExtra))
        }
        // Ten taps with no clock movement are within the 20 s rule; idle() lets the rows change
        // visibility.
        repeat(10) { settings.view<View>(R.id.version).performClick() }
        idle()
        for (row in listOf(R.id.demoSettingsLabel, R.id.chooseLocation, R.id.chooseEnvironment, R.id.resetRecents, R.id.closeDemoSettingsButton))
            assertEquals(View.VISIBLE, settings.view<View>(row).visibility)
    }

    // Settings rule: each of the ten taps must come within 20 s of the one before (app.localconnect is instrumented, see
    // robolectric.properties, so its clock is the one the looper moves); Close hides the rows again.
    @Test
    fun demoRowsNeedTenTapsEachWithin20SecondsOfThePreviousOne() {
        val settings = openSettings()
        val version = settings.view<View>(R.id.version)
        val demoRows = { settings.view<View>(R.id.chooseEnvironment).visibility == View.VISIBLE }
        // Nine taps, then a 21 s pause, which is past the limit, so the tenth tap at the next step
        // starts a new count and the rows stay hidden.
        repeat(9) { version.performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        version.performClick()
        idle()
        assertFalse(demoRows())
        // The tap after the pause counts as the first one, so nine more taps 19 s apart bring the
        // count to ten.
        repeat(9) { // the tenth tap since the pause, each 19 s after the one before
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
            version.performClick()
        }
        idle()
        assertTrue(demoRows())
        settings.view<View>(R.id.closeDemoSettingsButton).performClick()
        idle()
        assertFalse(demoRows())
    }

    // Settings rule: Contact mails the address with the market id, or copies the address when no mail app is there.
    @Test
    fun contactMailsWithTheMarketIdOrCopiesTheAddress() {
        // No app handles mailto yet, so the first tap falls back to putting the address on the
        // clipboard.
        val settings = openSettings()
        settings.view<View>(R.id.contactUs).performClick()
        idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("support@example.com", clipboard.primaryClip!!.getItemAt(0).text)

        // Registers a fake activity with a SENDTO mailto filter so that the second tap finds a
        // mail app.
        val mailApp = ComponentName("mail.app", "mail.app.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        settings.view<View>(R.id.contactUs).performClick()
        // The started activity is a chooser, and the mail intent is wrapped in its EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The subject ends with the id of the market loaded for the @Before position.
        assertEquals("Contact from VUit Android. Market Id: 501", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(listOf("support@example.com"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    /**
     * Starts WebLinkActivity with the URL in its extra and returns the activity with its WebView.
     */
    private fun openWebLink(url: String): Pair<WebLinkActivity, WebView> {
        val activity = Robolectric.buildActivity(WebLinkActivity::class.java, Intent(app, WebLinkActivity::class.java).putExtra(webUrlExtra, url)).setup().get()
        return activity to activity.view(R.id.web_content)
    }

    // Web pages and privacy
    @Test
    fun webLinkLoadsItsPageAndTheOptOutSwitchSetsAndResetsThePrivacyFlag() {
        // The stub first reports the device as opted out, so pii/check should bring the switch up
        // checked.
        server.setUsPrivacyOptedOut(true)
        val optOutUrl = app.getString(R.string.ca_opt_out_url)
        val (activity, web) = openWebLink(optOutUrl)
        assertEquals(optOutUrl, shadowOf(web).lastLoadedUrl)
        // Robolectric's WebView does not finish pages itself, so onPageFinished is called by hand
        // for the opt-out page before the switch is checked.
        shadowOf(web).webViewClient.onPageFinished(web, optOutUrl)
        val switch = activity.view<SwitchMaterial>(R.id.us_privacy_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        // The switch shows pii/check's answer; a tap before it arrives would be overwritten by it.
        awaitTrue("pii/check on the switch") { switch.isChecked }

        // Tapping the checked switch clears the opt-out; the wait ends once the stub no longer
        // reports it.
        switch.performClick()
        awaitTrue("pii/reset") { !server.usPrivacyOptedOut() }
        // The count taken here makes the next wait need a new pii/set request, not an earlier one.
        val sets = count("GET /2.0/pii/set")
        switch.performClick()
        awaitTrue("pii/set") { count("GET /2.0/pii/set") > sets && server.usPrivacyOptedOut() }
        assertTrue(switch.isChecked)
    }

    // Web page rule: main-site links go to the settings' URLs, the content CDN stays in the page, other hosts open the browser.
    @Test
    fun linksToTheMainSiteMapToTheSettingsUrls() {
        // Any page will do; only the WebViewClient and its routing are tested.
        val (activity, web) = openWebLink(app.getString(R.string.tos_url))
        val client = shadowOf(web).webViewClient
        val mapped = mapOf("/terms-of-use.html" to R.string.tos_url, "/privacy-policy.html" to R.string.privacy_url,
            "/about/ccpa.html" to R.string.ca_privacy_url, "/about/optoutinfo.html" to R.string.ca_opt_out_url)
        for ((path, url) in mapped) {
            // true means the client handled the link itself, here by loading the mapped settings
            // URL into the same WebView.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://www.mainsite.example$path"))
            assertEquals(app.getString(url), shadowOf(web).lastLoadedUrl)
        }
        // false lets the WebView load the content page in place.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://cdn.webcontent.example/a.html"))
        // Other hosts are also claimed (true), and the client starts an ACTION_VIEW intent for
        // them instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/b.html"))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://elsewhere.example/b.html", browser.dataString)
    }

    /**
     * The questions arrive after setup, so the wait is for all three rows to be bound.
     */
    private fun openLocalConnect(): Pair<LocalConnectActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(LocalConnectActivity::class.java).setup().get()
        val questions = activity.view<RecyclerView>(R.id.surveyRecyclerView)
        awaitTrue("questions") { questions.childCount == 3 }
        return activity to questions
    }

    // Local Connect survey
    @Test
    fun localConnectShowsTheQuestionsAndSubmitSendsTheAnswersAndShowsTheChannels() {
        val (activity, questions) = openLocalConnect()
        // Rows are in question order, so row i holds question i + 1.
        val titles = (0 until 3).map { questions.getChildAt(it).findViewById<TextView>(R.id.txt_main_list_item_title).text.toString() }
        assertEquals(listOf("Local news", "High school sports", "Weather alerts"), titles)
        (0 until 3).forEach { questions.getChildAt(it).findViewById<CheckBox>(R.id.check_box).isChecked = it != 1 }
        activity.view<View>(R.id.btnSubmit).performClick()
        // later() is called inside the condition, so each check moves the clock 100 ms and delayed
        // steps after the submit can run.
        awaitTrue("channels") { later(); activity.view<View>(R.id.channel_section).visibility == View.VISIBLE }
        assertEquals(mapOf(1 to true, 2 to false, 3 to true), server.surveyAnswers(""))
        assertTrue(activity.view<RecyclerView>(R.id.channelsRecycler).adapter!!.itemCount > 0)
    }

    // Local Connect rule: a toggle survives its row being scrolled off and back, and every question is sent.
    @Test
    fun submitSendsTheAnswersOfRowsScrolledOffTheList() {
        // Read before the screen opens; question 1 is expected to flip from this value, and
        // questions 2 and 3 keep theirs, with a missing answer counting as false.
        val stored = server.surveyAnswers("")
        val (activity, questions) = openLocalConnect()
        // With no view cache, a row scrolled off has its view recycled, so coming back rebinds it
        // from the adapter's state.
        questions.setItemViewCacheSize(0)
        // Shrinking the list to one row's height puts rows 1 and 2 off screen, so their views are
        // never bound after this.
        questions.layoutParams.height = questions.getChildAt(0).height
        questions.requestLayout()
        idle()
        questions.getChildAt(0).findViewById<CheckBox>(R.id.check_box).performClick()
        // Scrolling to the last row and back makes row 0 be rebound.
        questions.scrollToPosition(2)
        idle()
        questions.scrollToPosition(0)
        idle()
        // Row 0 shows the toggled value after the rebind, so the toggle was kept outside the view.
        assertEquals(stored[1] != true, questions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.check_box).isChecked)
        activity.view<View>(R.id.btnSubmit).performClick()
        // All three answers must reach the stub, including those of rows that were off screen.
        awaitTrue("all answers") { server.surveyAnswers("") == mapOf(1 to (stored[1] != true), 2 to (stored[2] == true), 3 to (stored[3] == true)) }
    }

    // Local Connect rule: a failed submit (here: no network) keeps the survey and enables Submit again when the message goes.
    @Test
    fun aFailedSubmitEnablesSubmitAgain() {
        val (activity, _) = openLocalConnect()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val submit = activity.view<View>(R.id.btnSubmit)
        submit.performClick()
        // Submit is disabled at once on the click, before any result comes back.
        assertFalse(submit.isEnabled)
        // Five seconds of looper time lets the failure message go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        awaitTrue("Submit enabled") { submit.isEnabled }
        // Only the survey stays; the channel section never opens after a failure.
        assertTrue(activity.view<View>(R.id.channel_section).visibility != View.VISIBLE)
    }

    // Demo tools
    @Test
    fun demoToolsSetTheLocationResetRecentsAndSwitchTheEnvironment() {
        val demo = StubServer.start() // the Demo environment's server; the APIs are built with the first screen
        // The property gives the Demo environment's base URL and must be set before the first
        // screen is built.
        System.setProperty("vuit.env.Demo", demo.baseUrl())
        try {
            val settings = openSettings(showDemoRows = true)
            settings.view<View>(R.id.chooseLocation).performClick()
            idle()
            choose("Lakeside")
            awaitTrue("market of the chosen location") { settings.view<TextView>(R.id.market).text == "Market: Lakeside" }

            // The count before the tap, so the next assertion needs exactly one new reset request.
            val resets = count("GET /2.0/groups/resetRecent")
            settings.view<View>(R.id.resetRecents).performClick()
            // The toast text is compared character for character with what the screen shows.
            awaitTrue("reset recents") { ShadowToast.getTextOfLatestToast() == "Resent channels requested" }
            assertEquals(resets + 1, count("GET /2.0/groups/resetRecent"))
            // The reset request's device data carries the chosen location's latitude (41.88), not
            // that of the @Before position.
            assertEquals(41.88, latitudeSent(), 0.0)

            settings.view<View>(R.id.chooseEnvironment).performClick()
            idle()
            choose("Demo")
            // After the switch, the market list is fetched from the Demo server, which proves the
            // new base URL is in use.
            awaitTrue("markets from the Demo environment") { demo.requests().contains("GET /2.0/localdata") }
        } finally {
            // Done even when an assertion fails, so later tests see no Demo override and no
            // running Demo server.
            System.clearProperty("vuit.env.Demo")
            demo.stop()
        }
    }

    // Demo tools rule: after the launch found a location, a recreated screen brings the location list back with the choice checked.
    @Test
    fun theLocationListSurvivesARecreatedScreen() {
        // The launch screen runs first; the activity it starts shows that it got past finding a
        // location.
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        awaitTrue("the launch's location") { shadowOf(app).nextStartedActivity != null }
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Ten taps without clock movement show the demo rows on this controller's activity.
        repeat(10) { controller.get().view<View>(R.id.version).performClick() }
        controller.get().view<View>(R.id.chooseLocation).performClick()
        idle()
        choose("Lakeside")
        // Recreating the activity must show the location dialog again, now with the chosen row
        // checked.
        controller.recreate()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // checkedItemPosition > 0 rules out both "none checked" and the first row.
        awaitTrue("Lakeside checked") { list.checkedItemPosition > 0 && list.adapter.getItem(list.checkedItemPosition).toString() == "Lakeside" }
    }

    // User environment: a location in another market reloads the main pages; one in the same market does not.
    @Test
    fun aMarketChangeReloadsTheMainPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitTrue("home groups") { (main.view<RecyclerView>(R.id.groupList).adapter?.itemCount ?: 0) > 0 }
        // Counts before the location changes; each later step compares against them.
        val pages = count("GET /2.0/pages/8?pageTypeId=2")
        val markets = count("GET /2.0/localdata")
        // Writes the demo location through the same shared preferences the app uses, as the demo
        // tools do.
        val demoLocation = DemoLocationPreference(SharedCoreModule().provideSharedPreferences(app), Gson())

        // A point close to the @Before position in the same market: markets are asked for again,
        // but no pages should be.
        demoLocation.value = DemoLocation(39.8, -89.6, 0f, 0L, "Springfield east")
        awaitTrue("markets asked again") { count("GET /2.0/localdata") > markets }
        // A second of looper time gives any reload a chance to show up before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(pages, count("GET /2.0/pages/8?pageTypeId=2"))

        // A point in another market, which must bring a new pages request.
        demoLocation.value = DemoLocation(41.88, -87.63, 0f, 0L, "Lakeside")
        awaitTrue("pages reloaded") { count("GET /2.0/pages/8?pageTypeId=2") > pages }
    }

    /**
     * The fragment is added only once home groups exist; commitNow makes its view exist when this
     * returns.
     */
    private fun hostGuide(): Pair<MainActivity, EpgLiveFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitTrue("home groups") { main.getFilteredGroups().isNotEmpty() }
        val guide = EpgLiveFragment()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        return main to guide
    }

    /**
     * Reads row children 0, 1, 2… until getChild throws or returns something that is not a
     * ProgramEvent (runCatching turns both into null), and skips "no item" placeholders.
     */
    private fun EpgLiveFragment.titles(row: Int): List<String> {
        val events = generateSequence(0) { it + 1 }.map { runCatching { epgAdapter!!.getChild(row, it) as ProgramEvent }.getOrNull() }
        return events.takeWhile { it != null }.filter { !it!!.isNoItem() }.map { it!!.title }.toList()
    }

    // TV guide
    @Test
    fun tvGuideShowsTheSchedulesCachesThemAndATapOnAChannelOpensIt() {
        val (main, guide) = hostGuide()
        // Each displayed item is one channel row, and the home data gives three.
        awaitTrue("three channel rows") { guide.displayedItems.size == 3 }
        assertEquals("Live Now", guide.requireView().findViewById<TextView>(R.id.txtSelectedCategoryName).text)
        assertTrue(guide.titles(0).isNotEmpty())
        // Each station's schedule is fetched and then written to contents/<station>.json under
        // filesDir.
        for (station in listOf(101, 102, 103)) {
            assertTrue(server.requests().any { it.startsWith("GET /schedules/$station.json") })
            awaitTrue("cache of $station") { File(main.filesDir, "contents/$station.json").exists() }
        }

        val epg = main.view<EPGView>(R.id.epg_view)
        // Timeline height plus half a row height is the middle of the first channel row; x = 5 is
        // on its left edge.
        val y = epg.resources.getDimension(R.dimen.epg_timeline_height2) + epg.layout.sizes.rowHeight / 2
        // Down at 0 ms and up at 50 ms at the same point make a short tap.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, y, 0)
        val up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, y, 0)
        epg.dispatchTouchEvent(down)
        epg.dispatchTouchEvent(up)
        idle()
        val opened = shadowOf(app).nextStartedActivity // the first row's channel
        assertEquals(LiveChannelPlaybackActivity::class.java.name, opened.component!!.className)
        // Station 101 belongs to the first row, so the player opens with that id.
        assertEquals(101, opened.getIntExtra("com.teltalia.dwidio.ui.player.stationId", 0))
    }

    /** Cached schedules of [stations], one program "Cached <station>" each, read while the six hours have not passed. */
    private fun cacheSchedules(vararg stations: Int) {
        // Schedules use seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000
        val contents = File(app.filesDir, "contents").apply { mkdirs() }
        // Each file has one program that started 10 minutes ago (now - 600) and ends two hours
        // from now (now + 7200), so it is on air during the test.
        for (station in stations) File(contents, "$station.json").writeText(
            """[{"stationId":$station,"programId":1,"duration":7200,"startTime":${now - 600},"endTime":${now + 7200},"name":"Cached $station"}]""")
        // Stores a timestamp five hours ahead of now, which makes the guide treat the cached files
        // as current.
        PreferenceStorage(SharedCoreModule().provideSharedPreferences(app), Gson())
            .set6HourTimeStamp(System.currentTimeMillis() + Duration.ofHours(5).toMillis())
    }

    // TV guide rule: within six hours the guide reads each station's cached schedule instead of the network.
    @Test
    fun withinSixHoursTheGuideReadsTheCachedSchedules() {
        cacheSchedules(101, 102, 103)
        // Counts schedule requests before the guide opens; the count must not change.
        val schedules = server.requests().count { it.startsWith("GET /schedules/") }

        val (_, guide) = hostGuide()
        awaitTrue("three channel rows") { guide.displayedItems.size == 3 }
        assertEquals(listOf("Cached 101"), guide.titles(0))
        assertEquals(schedules, server.requests().count { it.startsWith("GET /schedules/") })
    }

    // TV guide rules: a group picked while the first one still loads shows its own schedules, and a group of nine
    // channels is shown once they are loaded.
    @Test
    fun aGroupPickedWhileTheFirstLoadsShowsItsOwnSchedules() {
        // Station 104 is cached too, because the nine-channel group uses it.
        cacheSchedules(101, 102, 103, 104)
        val (main, guide) = hostGuide()
        val epg = main.view<EPGView>(R.id.epg_view)
        // Runs right after the guide asks for the first group's first schedule, before it is read.
        epg.post {
            // Opens the group picker popup.
            guide.requireView().findViewById<View>(R.id.clSelections).performClick()
            val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_popup)
            // The popup's list is measured and laid out by hand to 600×1200 so that its rows exist
            // as children to click.
            rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 600, 1200)
            (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.single { it.text == "All Channels" }.performClick()
        }
        awaitTrue("nine channel rows") { guide.displayedItems.size == 9 }
        awaitTrue("the guide shown") { epg.visibility == View.VISIBLE }
        // (1..3).flatMap gives 102, 103, 104, 102, 103, 104, 102, 103, 104, and each row must hold
        // only its station's cached program, none from the first group.
        assertEquals((1..3).flatMap { listOf(102, 103, 104) }.map { listOf("Cached $it") }, (0 until 9).map { guide.titles(it) })
    }
}
