/*
 * Runs the live event, publisher, search and favourite screens under Robolectric against the test
 * `server`. Each test builds an activity from an intent, waits with `awaitTrue` until the server's
 * answer reaches the views, then checks the views, the recorded server requests and the next
 * activity the app started. `opened` reads started intents from the application's shadow, and
 * `rows` turns each attached RecyclerView child into its list of texts. `placeDevice` runs before
 * every test and the `vuit.location` property is cleared after each one.
 */
package com.teltalia.dwidio

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.publisher.PublisherViewModel
import com.google.android.material.chip.Chip
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity
import com.teltalia.dwidio.ui.publisher.PublisherActivity
import com.teltalia.dwidio.ui.search.SearchActivity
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
import org.robolectric.shadows.ShadowDialog

/** The content screens' jobs (live event, publisher page, search, favourite star). */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest {
    /**
     * The Robolectric application serves as the intent context and as the shadow whose started
     * activities `opened` reads.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Prefix for the playback screens' extra keys, so `opens` can check those extras by their full
     * names.
     */
    private val player = "com.teltalia.dwidio.ui.player."

    @Before
    fun device() {
        // Called with the application before any screen of a test is built.
        placeDevice(app)
    }

    @After
    fun noLocation() {
        // Cleared after every test so no test inherits a `vuit.location` value.
        System.clearProperty("vuit.location")
    }

    /**
     * Only attached children are read, so `rows()[0]` is the first laid-out row and rows scrolled
     * off screen are missing.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { texts(getChildAt(it)) }

    /**
     * `nextStartedActivity` consumes the intent it returns, so each call yields a newer start and
     * a later call waits for another screen.
     */
    private fun opened(): Intent {
        var next: Intent? = null
        awaitTrue("a screen to open") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * `setup` drives the activity to resumed; group 9 is passed so the playback intent can be
     * checked for the same `groupId`.
     */
    private fun event(id: Int) = Robolectric.buildActivity(LiveEventActivity::class.java,
        Intent(app, LiveEventActivity::class.java).putExtra(LiveEventActivity.INTENT_CONTENT_ID, id).putExtra(LiveEventActivity.INTENT_GROUP_ID, 9)).setup().get()

    /**
     * Builds and resumes the publisher page for the given publisher id.
     */
    private fun publisher(id: Int) = Robolectric.buildActivity(PublisherActivity::class.java,
        Intent(app, PublisherActivity::class.java).putExtra(PublisherActivity.EXTRA_PUBLISHER_ID, id)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aFutureEventShowsItsCountdownAndAddsToTheCalendar() {
        val screen = event(702)
        // Each check first advances the main looper by 100 ms of device time, so delayed posts
        // such as the countdown ticks get to run.
        awaitTrue("event details") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); screen.findViewById<View>(R.id.layoutDetails).visibility == View.VISIBLE }
        assertTrue(server.requests().contains("GET /2.0/liveevents/702"))
        assertEquals("Lakeside Festival", screen.text(R.id.text_view_title))
        assertTrue(screen.text(R.id.text_view_date).isNotBlank())
        // Starts two hours after the server started: 0 days and at most 1 hour to go.
        awaitTrue("countdown") { screen.text(R.id.txtSeconds).isNotEmpty() }
        assertEquals("0", screen.text(R.id.txtDays))
        // With at most two hours to go, the hours field reads 0 or 1 once the countdown has begun.
        assertTrue(screen.text(R.id.txtHours).toInt() <= 1)
        assertFalse(screen.isFinishing)

        // The add-to-calendar button should start an insert intent rather than change anything on
        // this screen.
        screen.findViewById<View>(R.id.btnAddToCalendar).performClick()
        val calendar = opened()
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
        assertEquals("Lakeside Festival", calendar.getStringExtra(CalendarContract.Events.TITLE))
        val begin = calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
        // End minus begin is 600,000 ms, which is a ten-minute event.
        assertEquals(600_000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin)
        // The start must lie from 1 ms to 7,300,000 ms (2 h 1 min 40 s) ahead of now, which fits a
        // start two hours after the server came up.
        assertTrue(begin - System.currentTimeMillis() in 1..7_300_000L)
    }

    @Test
    fun liveAndPastEventsGoToPlaybackAndAnUnknownOneBackToLaunch() {
        // 701 is the live event and 700 the past one. Both hand off to `VuitPlaybackActivity` with
        // `liveEventPast` matching, and the event screen closes itself.
        for ((id, past) in listOf(701 to false, 700 to true)) {
            val screen = event(id)
            opened().opens(VuitPlaybackActivity::class.java, "${player}mediaType" to Type.LIVE_EVENT, "${player}liveEventId" to id,
                "${player}groupId" to 9, "liveEventPast" to past)
            assertTrue(screen.isFinishing)
        }
        // An id the server does not know sends the user back to `LaunchActivity` instead.
        val unknown = event(799)
        opened().opens(LaunchActivity::class.java)
        assertTrue(unknown.isFinishing)
    }

    @Test
    fun publisherPageShowsThePublishersGroups() {
        val page = publisher(300)
        val list = page.findViewById<RecyclerView>(R.id.groupList)
        // Waits until any visible row holds the text of the second channel.
        awaitTrue("publisher groups") { list.rows().flatten().contains("KSPF 7.2") }
        // The page's groups are fetched with the publisher id as a query parameter.
        assertTrue(server.requests().contains("GET /2.0/groups/8/58?publisherId=300"))
        // The info card holds the publisher's other groups.
        assertTrue(list.rows().toString(), list.rows()[0].containsAll(listOf("KSPF", "Springfield, IL", "Springfield's local station.", "Channels", "KSPF 7.1")))
    }

    /**
     * No intent extras are given. `setQuery(..., false)` changes the text without submitting, so
     * results must come from the query text listener.
     */
    private fun search(query: String): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get().also {
        it.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
    }

    @Test
    fun searchShowsGroupedResultsAndAResultOpensItsScreen() {
        val screen = search("kspf 7.1")
        val results = screen.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // Two children are expected: one header row and one result row.
        awaitTrue("results") { results.childCount == 2 }
        // The query is URL-encoded, so the space is sent as `%20`.
        assertTrue(server.requests().contains("GET /2.0/groups/8/10?search=kspf%207.1"))
        // The header row holds exactly one text.
        assertEquals("Channels", results.rows()[0].single())
        assertTrue(results.rows()[1].toString(), results.rows()[1].contains("KSPF 7.1"))

        results.getChildAt(1).performClick()
        // Group 10 is passed along, the same group the search request used.
        opened().opens(LiveChannelPlaybackActivity::class.java, "${player}stationId" to 101, "${player}channelMediaId" to 1101, "${player}groupId" to 10)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun searchMatchesWholeFieldsOnlyAndAnEmptyQueryShowsNothing() {
        // The server offers the show "Springfield Tonight" for "Springfield", but only whole fields match.
        val part = search("Springfield")
        // Waiting for the request first makes sure the empty state below reflects the answered
        // search and not the screen's initial state.
        awaitTrue("server answer") { server.requests().contains("GET /2.0/groups/8/10?search=Springfield") }
        awaitTrue("empty state") { part.findViewById<View>(R.id.emptyResultsText).visibility == View.VISIBLE }
        val results = part.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // With no results the list itself is hidden, not just left empty.
        assertEquals(View.GONE, results.visibility)
        // A show result hands its publisher back to the caller.
        val show = search("springfield tonight")
        val showResults = show.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        // As with channels, the result list holds a header row plus one result.
        awaitTrue("show result") { showResults.childCount == 2 }
        assertEquals(listOf("Shows"), showResults.rows()[0])
        showResults.getChildAt(1).performClick()
        // Picking a show finishes the search screen with a result instead of opening a screen.
        assertEquals(Activity.RESULT_OK, shadowOf(show).resultCode)
        // The default of -1 makes a missing extra fail the check.
        assertEquals(300, shadowOf(show).resultIntent.getIntExtra("PUBLISHER_ID_FROM_SEARCH", -1))

        // An empty query lists nothing, asks the server nothing and drops the "no results" note.
        val before = server.requests().size
        // Clears the query on the first search screen, which is still showing its "no results"
        // note.
        part.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        awaitTrue("no note") { part.findViewById<View>(R.id.emptyResultsText).visibility == View.GONE }
        assertEquals(0, results.childCount)
        // Only requests made after `before` are checked, so earlier searches in this test don't
        // count.
        assertTrue(server.requests().drop(before).none { it.contains("search=") })
    }

    /**
     * The info card is the first row of the group list, so it is read only once a row exists.
     */
    private fun PublisherActivity.card(): View {
        val list = findViewById<RecyclerView>(R.id.groupList)
        awaitTrue("publisher card") { list.childCount > 0 }
        return list.getChildAt(0)
    }

    @Test
    fun theStarAddsAndRemovesAFavouriteWithATokenAndAsksToSignInWithout() {
        // No token is stored yet, so starring must ask the user to sign in.
        val page = publisher(301)
        val before = server.requests().size
        page.card().findViewById<Chip>(R.id.favoriteChip).performClick()
        // `getLatestDialog` returns the last dialog shown; the cast fails the test if it is of
        // another type.
        val prompt = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(prompt.isShowing)
        assertTrue(prompt.findViewById<View>(R.id.btn_yes) != null)
        // Without a token, no favourite request may reach the server.
        assertTrue(server.requests().drop(before).none { it.contains("favorite") })
        prompt.findViewById<View>(R.id.btn_no).performClick()

        // The token is committed before the second page is built.
        app.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE).edit().putString("token", "test-token").commit()
        val signedIn = publisher(301)
        // Asking the activity's own store with its factory returns the model the screen already
        // holds, so `refresh` below reloads the page the user sees.
        val groups = ViewModelProvider(signedIn, signedIn.viewModelFactory).get(PublisherViewModel::class.java)
        fun starred() = groups.groups.value!!.first().items.first().isFavorite
        awaitTrue("publisher groups") { groups.groups.value != null }
        // The starting state is read from the server, so the test works whether or not the item
        // begins as a favourite.
        val was = starred()
        // Toggles twice, to `!was` then back to `was`, which leaves the server as it began.
        for (expect in listOf(!was, was)) {
            signedIn.card().findViewById<Chip>(R.id.favoriteChip).performClick()
            awaitTrue("server favourite $expect") { server.favourites("test-token").contains("1013:301") == expect }
            // The server's next answer for the page shows the change.
            groups.refresh()
            awaitTrue("page favourite $expect") { starred() == expect }
        }
        assertTrue(server.requests().contains("POST /2.0/favorite/add"))
        // The remove call is matched by prefix, since its request line may carry more after the
        // path.
        assertTrue(server.requests().any { it.startsWith("POST /2.0/favorite/remove") })
        // Passes when the latest dialog is still the first prompt, or there is none, so signed in
        // no new sign-in prompt appeared.
        assertNull(ShadowDialog.getLatestDialog().takeIf { it != prompt })
    }
}
