/*
 * Robolectric tests that start MainActivity against the test server and drive it as a user would:
 * switching tabs, tapping cards, pressing back. They then check the requests the server saw and
 * the activities that were started. startMain waits until the group list shows rows. vm() reaches
 * MainViewModel through the activity's own factory and owner, so the test and the screen share one
 * instance. tap finds a row's innermost card list and clicks its first card, after draining
 * earlier started intents so the returned one belongs to that tap.
 */
package com.teltalia.dwidio

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.epg.FavoriteFragment
import app.groups.GroupsAdapter
import app.groups.NestedGroupAdapter
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.ui.GroupCategory
import app.ui.GroupWrapperRegistry
import app.ui.MyPreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.model.MarqueeContentData
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.di.SharedCoreModule
import com.teltalia.dwidio.shared.util.ImageType
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity
import com.teltalia.dwidio.ui.player.LiveChannelPlaybackActivity
import com.teltalia.dwidio.ui.player.VuitPlaybackActivity
import com.teltalia.dwidio.ui.publisher.PublisherActivity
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
import stubs.host.StubServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/** The main screen's jobs (browse, routing, launch notification, favourites list). */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Prefix of the player activities' extra keys, joined with each key name in the checks below.
     */
    private val player = "com.teltalia.dwidio.ui.player."

    @Before
    fun device() {
        placeDevice(app)
    }

    @After
    fun noLocation() {
        System.clearProperty("vuit.location")
        // The registry is a shared map that the favourites test fills, so it is emptied to keep
        // the next test from starting with favourites.
        GroupWrapperRegistry.groupWrappers.clear()
    }

    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        val groups = main.findViewById<RecyclerView>(R.id.groupList)
        // Both counts are checked because the adapter can hold items before the list has laid out
        // any child view.
        awaitTrue("home groups") { (groups.adapter?.itemCount ?: 0) > 0 && groups.childCount > 0 }
    }

    /**
     * The same owner and factory return the instance the activity already uses, not a new one.
     */
    private fun MainActivity.vm() = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)

    private fun MainActivity.tabs() = findViewById<BottomNavigationView>(R.id.bottomNavigation)

    /**
     * single fails the test unless exactly one tab is checked.
     */
    private fun checkedTab(main: MainActivity) = main.tabs().menu.let { m -> (0 until m.size()).map { m.getItem(it) }.single { it.isChecked }.title }

    /**
     * Runs the action and lets pending main-looper work run once, then returns the requests made
     * in between. It does not wait, so it suits checks that something was not requested.
     */
    private fun requestsDuring(action: () -> Unit): List<String> {
        val before = server.requests().size
        action()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return server.requests().drop(before)
    }

    private fun awaitRequest(path: String, action: () -> Unit) {
        val before = server.requests().size
        action()
        awaitTrue(path) { server.requests().drop(before).contains("GET /2.0/$path") }
    }

    /**
     * Depth-first: a ViewGroup returns the RecyclerViews found below it, and counts itself only
     * when none are found below. A row holding a carousel therefore yields the carousel rather
     * than the outer list.
     */
    private fun innermostLists(v: View): List<RecyclerView> = if (v !is ViewGroup) emptyList() else
        (0 until v.childCount).flatMap { innermostLists(v.getChildAt(it)) }.ifEmpty { listOfNotNull(v as? RecyclerView) }

    /** Taps the first card of the main list's group at [position], as a user would, and returns what it opened. */
    private fun tap(main: MainActivity, position: Int): Intent {
        val groups = main.findViewById<RecyclerView>(R.id.groupList)
        groups.scrollToPosition(position)
        // Scrolling binds the row; the wait lasts until one of its inner lists has at least one
        // card.
        awaitTrue("group $position") { groups.findViewHolderForAdapterPosition(position)?.itemView?.let { innermostLists(it).any { it.childCount > 0 } } == true }
        // Drains intents started earlier, so the one read after the click is the tap's own; it is
        // null if the tap opened nothing.
        while (shadowOf(app).nextStartedActivity != null) Unit
        innermostLists(groups.findViewHolderForAdapterPosition(position)!!.itemView).first { it.childCount > 0 }.getChildAt(0).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun tabsFromThePagesLoadTheirGroupsRefreshReloadsAndBackWalksThePageStack() {
        val main = startMain()
        assertTrue(server.requests().contains("GET /2.0/pages/8?pageTypeId=2"))
        val menu = main.tabs().menu
        // The fifth tab is also titled Home; it is the slot that
        // marqueesOpenTheirContentOrSwitchPage finds checked after switching to page 45.
        assertEquals(listOf("Home", "Live TV", "Shows", "Events", "Home"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals("Home", checkedTab(main))

        awaitRequest("groups/8/8") { main.tabs().selectedItemId = menu.getItem(1).itemId }
        assertEquals("Live TV", checkedTab(main))
        val list = main.findViewById<RecyclerView>(R.id.groupList)
        awaitTrue("Live TV groups") { list.childCount > 0 && texts(list.getChildAt(0)).firstOrNull() == "Live TV" }

        // Pull to refresh reloads the page shown, and the spinner stops once the groups are back.
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a pull gesture would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        awaitRequest("groups/8/8") { refresh.onRefresh() }
        awaitTrue("refresh end") { !swipe.isRefreshing }

        // The first back returns to Home and reloads its groups; the second, with no earlier page
        // left, finishes the activity.
        awaitRequest("groups/8/1") { main.onBackPressed() }
        assertEquals("Home", checkedTab(main))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aTabIconThatFailsToLoadStillGivesTheTabAndTheGroups() {
        // A copy of the server data with its /img/page- paths rewritten is served by a second
        // server, which vuit.env points the app at.
        val data = java.nio.file.Files.createTempFile("server-data", ".json")
        java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Paths.get("stubs/server-data.json"))
            .replace("/img/page-", "/img/profile/page-"))
        val iconless = StubServer.start(data)
        System.setProperty("vuit.env", iconless.baseUrl())
        try {
            val menu = startMain().tabs().menu
            assertEquals(listOf("Home", "Live TV", "Shows", "Events", "Home"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        } finally {
            // Restored in finally, so later tests use the main server again even when the
            // assertion fails.
            System.setProperty("vuit.env", server.baseUrl())
            iconless.stop()
        }
    }

    @Test
    fun pageStackEdges() {
        val vm = startMain().vm()
        // Popping past the bottom of the stack is ignored, and with no page nothing is loaded.
        vm.popPage()
        vm.popPage()
        assertNull(vm.currentPageId)
        // requestsDuring shows that loadGroups sends no request at all while no page is current.
        assertTrue(requestsDuring { vm.loadGroups() }.isEmpty())
        // Page 65 is pushed but stays pending: the selected page is still the last other one.
        vm.selectPage(5)
        vm.selectPage(65)
        // currentPageId follows the page just pushed, while selectedPageId and pendingPageId keep
        // the two pages apart.
        assertEquals(65, vm.currentPageId)
        assertEquals(5, vm.selectedPageId)
        assertEquals(65, vm.pendingPageId)
    }

    @Test
    fun eachItemTypeOpensItsScreen() {
        val main = startMain()
        // Each home row from here is a group of one kind of item, and each line pairs a position
        // with the screen and the extras that screen is expected to receive.
        tap(main, 1).opens(LiveChannelPlaybackActivity::class.java, "${player}stationId" to 101, "${player}channelMediaId" to 1101, "${player}groupId" to 1)
        tap(main, 3).opens(LiveEventActivity::class.java, LiveEventActivity.INTENT_CONTENT_ID to 700, LiveEventActivity.INTENT_GROUP_ID to 1)
        tap(main, 4).opens(VuitPlaybackActivity::class.java, "${player}mediaType" to Type.VOD, "${player}vodId" to 9002, "${player}groupId" to 1)
        tap(main, 5).opens(VuitPlaybackActivity::class.java, "${player}mediaType" to Type.CLIP, "${player}clipId" to 8002)
        tap(main, 6).opens(PublisherActivity::class.java, PublisherActivity.EXTRA_PUBLISHER_ID to 300)
        // The Shows page lists only its grid of all shows; its episodes group is loaded but not listed.
        awaitRequest("groups/8/5") { main.tabs().selectedItemId = main.tabs().menu.getItem(2).itemId }
        val vm = main.vm()
        awaitTrue("Shows groups") { vm.groups.value?.firstOrNull()?.displayName == "All Shows" }
        // Only one row is listed even though the page has more groups.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.groupList).adapter!!.itemCount)
        while (shadowOf(app).nextStartedActivity != null) Unit
        // The episodes group is not in the list, so its first item is passed to onItemClick
        // directly.
        main.onItemClick(vm.groups.value!!.single { it.displayName == "New Episodes" }.items.first())
        shadowOf(app).nextStartedActivity.opens(VuitPlaybackActivity::class.java, "${player}mediaType" to Type.EPISODE, "${player}episodeId" to 50021, "${player}groupId" to 5)
    }

    @Test
    fun marqueesOpenTheirContentOrSwitchPage() {
        val main = startMain()
        // The home carousel: a marquee to a main tab's channel opens the channel, with both ids the player needs.
        tap(main, 0).opens(LiveChannelPlaybackActivity::class.java, "${player}stationId" to 101, "${player}channelMediaId" to 1101)
        val vm = main.vm()
        // Builds a marquee whose content data holds only the page, show and publisher ids given,
        // with every other field null.
        fun marquee(pageId: Int?, publisherId: Int? = null, showId: Int? = null) =
            LoadGroupsUseCase.MarqueeItemWrapper(Marquee("t-$pageId", ImageType.MARQUEE_PHONE_NEW.typeId, "AB-CD", 0, MarqueeContentData(pageId, null, null, showId, null, null, publisherId)), false)
        // A publisher page's marquee opens the publisher with the marquee's selection.
        main.onItemClick(marquee(58, publisherId = 301, showId = 501))
        // Besides the publisher, the show selected in the marquee is passed on as an extra.
        shadowOf(app).nextStartedActivity.opens(PublisherActivity::class.java, PublisherActivity.EXTRA_PUBLISHER_ID to 301, "com.teltalia.dwidio.ui.publisher:selectedShowId" to 501)
        // A marquee to another page switches to it (the extra tab) ...
        awaitRequest("groups/8/45") { main.onItemClick(marquee(45)) }
        assertEquals(45, vm.currentPageId)
        // The switch checks the fifth tab, the slot for a page outside the main tabs.
        assertTrue(main.tabs().menu.getItem(4).isChecked)
        // ... and one to the page already shown stays there without loading it again.
        awaitTrue("page 45 groups") { vm.groups.value?.firstOrNull()?.displayName == "Local Connect" }
        // No groups request is made when tapping the marquee of the page already shown.
        assertTrue(requestsDuring { main.onItemClick(marquee(45)) }.none { it.contains("groups/") })
        assertEquals(45, vm.currentPageId)
        // The tap also started no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun launchNotificationAppearsOnceAndDismissingMarksItShown() {
        startMain()
        // The notification's content comes from this marquee request made at start.
        assertTrue(server.requests().contains("GET /2.0/marquees?imageTypeId=1022"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("High School Football is streaming", dialog.findViewById<TextView>(R.id.actionLine)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The click is handled only once the main looper has run its queued work.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // A new preference storage from SharedCoreModule reads the flag back, so the shown mark is
        // stored and not only held by the screen.
        assertTrue(SharedCoreModule().providePreferenceStorage(app, com.google.gson.Gson()).isNotificationShown("note-1"))

        // The next start of the main screen shows no notification.
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun favouritesListShowsTheRegistryAndATapOpensTheItem() {
        val main = startMain()
        val vm = main.vm()
        // Builds the fragment by hand with its category argument and the activity's view models,
        // then adds it with commitNow so its view exists on return.
        fun favourites(type: GroupCategory) = FavoriteFragment().apply {
            arguments = bundleOf("FAVORITE_TYPE" to type.toString())
            initViewModels(vm, ViewModelProvider(main, main.viewModelFactory).get(LiveChannelPlaybackViewModel::class.java),
                ViewModelProvider(main, main.viewModelFactory).get(PublisherViewModel::class.java), MyPreferenceManager(main))
        }.also { main.supportFragmentManager.beginTransaction().add(R.id.contentLayout, it).commitNow() }

        // No favourite stations: the fragment says so.
        val none = favourites(GroupCategory.Stations)
        assertEquals(View.VISIBLE, none.requireView().findViewById<View>(R.id.txtNoFavoriteData).visibility)

        // Registering the Stations group under its category is what gives the fragment something
        // to list.
        GroupWrapperRegistry.groupWrappers[GroupCategory.Stations] = vm.groups.value!!.single { it.displayName == "Stations" }
        val stations = favourites(GroupCategory.Stations).requireView().findViewById<RecyclerView>(R.id.recyclerFavorite)
        // Both items of the registered group must be shown.
        awaitTrue("favourite stations") { stations.childCount == 2 }
        while (shadowOf(app).nextStartedActivity != null) Unit
        // The second card must open publisher 301.
        stations.getChildAt(1).performClick()
        shadowOf(app).nextStartedActivity.opens(PublisherActivity::class.java, PublisherActivity.EXTRA_PUBLISHER_ID to 301)
    }

    // Browse rules: the list follows a shorter group list, empty date and season groups show empty, and a rebound
    // carousel keeps one scroll listener of its own.
    @Test
    fun theListFollowsAShorterGroupListAndRebindsTheCarouselCleanly() {
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.groupList)
        val adapter = list.adapter as GroupsAdapter
        // mScrollListeners is private, so reflection reads the carousel's listener list to count
        // it.
        val listeners = RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }
        fun carouselListeners() = (listeners.get(innermostLists(list.findViewHolderForAdapterPosition(0)!!.itemView).first()) as List<*>).size
        val bound = carouselListeners()
        // Rebinding the same groups twice must leave the count where the first bind left it; a
        // growing count would show listeners piling up on each bind.
        repeat(2) {
            adapter.setGroups(main.vm().groups.value!!, true)
            awaitTrue("rebound") { list.findViewHolderForAdapterPosition(0) != null && !list.hasPendingAdapterUpdates() }
        }
        assertEquals(bound, carouselListeners())

        // A minimal group wrapper of the given type with no items.
        fun empty(type: Int, name: String) = object : GroupWrapper {
            override val type = type
            override val displayName = name
            override val autoScroll = false
            override val items = emptyList<GroupItem<*>>()
        }
        adapter.setGroups(listOf(empty(Type.VOD, "No Videos"), empty(Type.SEASON, "No Seasons")), false)
        awaitTrue("two rows") { list.childCount == 2 && !list.hasPendingAdapterUpdates() }
        // Each empty row must show its name and nothing else.
        assertEquals(listOf(listOf("No Videos"), listOf("No Seasons")), (0 until 2).map { texts(list.getChildAt(it)) })
    }

    // Browse rule: a channel card shows its programs with their times, and a card reused for another channel drops them.
    @Test
    fun channelCardsShowTheirOwnPrograms() {
        val main = startMain()
        val live = main.vm().groups.value!!.single { it.displayName == "Live Now" }.items
        // Program times are in seconds, hence this division and the * 1000 when the expected times
        // are formatted.
        val now = System.currentTimeMillis() / 1000
        (live[0].item as Channel).schedule.addAll(listOf(Program(101, 11, 1800, now - 600, now + 1200, "Morning News"),
            Program(101, 12, 1800, now + 1200, now + 3000, "Springfield Tonight")))
        val groups = main.findViewById<RecyclerView>(R.id.groupList)
        awaitTrue("Live Now") { groups.findViewHolderForAdapterPosition(1) != null }
        val cards = innermostLists(groups.findViewHolderForAdapterPosition(1)!!.itemView).first()
        fun show(item: GroupItem<*>): List<String> {
            (cards.adapter as NestedGroupAdapter).setItems(listOf(item))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the old card's removal animation ends
            return texts(cards.getChildAt(0))
        }
        // Same pattern as the card's time labels, so the expected strings match in any locale.
        val time = SimpleDateFormat("h:mm a", Locale.getDefault())
        // The expected order lists the later program's time and title before those of the one
        // already on air.
        assertEquals(listOf("KSPF 7.1", "Springfield, IL", time.format((now + 1200) * 1000), "Springfield Tonight",
            time.format((now - 600) * 1000), "Morning News"), show(live[0]))
        show(live[2])
        assertEquals(listOf("KSPF 7.2", "Springfield, IL"), show(live[1])) // on the card that showed KSPF 7.1
    }
}
