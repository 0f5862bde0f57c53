/*
 * Shows one page of content groups in a vertical list, with a bottom navigation bar whose four
 * fixed tabs and optional extra tab choose the page held by MainViewModel. onCreate sets up the
 * list adapter and observes the view model: a session result reloads pages, pages rebuild the
 * navigation and call loadGroups, and groups go to the adapter, followed 500 ms later by
 * scrollToPendingSelection. Item clicks are routed by type to playback, publisher or live event
 * screens. A marquee click can instead store pending ids, switch page, and later scroll to and
 * click the matching row through one-shot layout-change listeners. One Handler posts every delayed
 * step on the UI thread.
 */
package com.teltalia.dwidio.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.model.MarqueeContentData
import com.teltalia.dwidio.model.Notification
import com.teltalia.dwidio.model.Page
import com.teltalia.dwidio.model.PublisherWrapper
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCaseResults
import com.teltalia.dwidio.shared.domain.SeasonGroupWrapper
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.util.AppLog
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.ui.groups.GroupsLayoutManager
import com.teltalia.dwidio.ui.publisher.PublisherActivity
import com.teltalia.dwidio.shared.util.PageId
import com.teltalia.vuit.R

import app.epg.FavoriteFragment
import app.epg.ProgramGuideFragment
import app.groups.GroupItemDecoration
import app.guide.model.GuideSchedule
import app.groups.GroupsAdapter
import app.groups.NestedGroupAdapter
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.ui.MyPreferenceManager
import app.ui.startLaunchActivity
import app.ui.startLiveChannelMedia
import app.ui.startLiveEventActivity
import app.ui.startPlaybackActivity
import app.ui.startPublisherActivity
import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * Also receives clicks from FavoriteFragment and the ProgramGuideFragment listener callbacks, and
 * sends them through the same item-click routing.
 */
class MainActivity : BaseActivity(), FavoriteFragment.OnFavoriteItemClickListener, ProgramGuideFragment.ProgramGuideListener {
    /**
     * Created on first access. That access must come after AndroidInjection.inject in onCreate,
     * because viewModelFactory is a lateinit field and reading it earlier throws.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * content reveal, navigation reveal, scrolls and synthetic clicks posted here all run on the
     * main thread.
     */
    private val handler = Handler()
    /**
     * Kept as one instance so that removeCallbacks in onContentVisibilityChanged cancels exactly
     * the reveal that was posted.
     */
    private val showContent = Runnable { showContentLayout() }

    /**
     * Generated once per activity instance. The same ids are used to add the menu items, to find
     * the tab to check, and to compare in the selection listener, so all three stay in step.
     */
    private val menuGroupId = View.generateViewId()
    private val homeItemId = View.generateViewId()
    private val liveTvItemId = View.generateViewId()
    private val showsItemId = View.generateViewId()
    private val eventsItemId = View.generateViewId()
    private val pageItemId = View.generateViewId()

    // Item to reveal once the groups of the target page are shown; Int.MAX_VALUE means none
    private var pendingSeasonId = Int.MAX_VALUE
    private var pendingShowId = Int.MAX_VALUE
    private var pendingContentId = Int.MAX_VALUE
    private var pendingEventId = Int.MAX_VALUE
    private var pendingChannelId = Int.MAX_VALUE

    /**
     * Resets every pending id to the Int.MAX_VALUE sentinel. It runs at the end of each
     * scrollToPendingSelection, whether or not a match was found, so each marquee selection is
     * tried only once.
     */
    private fun clearPendingSelections() {
        pendingShowId = Int.MAX_VALUE
        pendingSeasonId = Int.MAX_VALUE
        pendingContentId = Int.MAX_VALUE
        pendingEventId = Int.MAX_VALUE
        pendingChannelId = Int.MAX_VALUE
    }

    /**
     * Scans only SeasonGroupWrapper groups, but i counts every group, so the first index is the
     * group's position in the outer list. Each season's item is cast to GroupWrapper and its items
     * are searched for itemId. For example, if the id is the second episode of the first season in
     * the fourth group, the result is [3, 0, 1]. The first match wins, and [-1, -1, -1] means not
     * found.
     */
    private fun findContentPosition(id: Int, page: List<GroupWrapper>): IntArray {
        var i = 0
        for (group in page) {
            if (group is SeasonGroupWrapper) {
                var j = 0
                group.items.forEach {
                    var k = 0
                    (it.item as GroupWrapper).items.forEach {
                        if (it.itemId == id) {
                            return intArrayOf(i, j, k)
                        }
                        k++
                    }
                    j++
                }
            }
            i++
        }
        return intArrayOf(-1, -1, -1)
    }

    /**
     * Returns [group index, item index] of the first item whose type and itemId both match. For
     * example, a LIVE_EVENT with that id as the third item of group 1 gives [1, 2]. [-1, -1] means
     * not found.
     */
    private fun findEventPosition(
        id: Int,
        type: Int,
        page: List<GroupWrapper>
    ): IntArray {
        var i = 0
        page.forEach {
            var j = 0
            it.items.forEach {
                if (it.type == type && it.itemId == id) {
                    return intArrayOf(i, j)
                }
                j++
            }
            i++
        }
        return intArrayOf(-1, -1)
    }

    /**
     * Returns the index of the first SeasonGroupWrapper whose showId matches, or -1. Other group
     * types are counted but never matched.
     */
    private fun findShowGroupIndex(id: Int, page: List<GroupWrapper>): Int {
        var i = 0
        page.forEach {
            if (it is SeasonGroupWrapper && it.showId == id) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Matches on Channel.stationId, not on itemId, so the pending channel id must be a station id.
     * Items that are not Channel are skipped but still counted in j.
     */
    private fun findChannelPosition(id: Int, page: List<GroupWrapper>): IntArray {
        var i = 0
        page.forEach {
            var j = 0
            it.items.forEach {
                val item = it.item
                if (item is Channel && item.stationId == id) {
                    return intArrayOf(i, j)
                }
                j++
            }
            i++
        }
        return intArrayOf(-1, -1)
    }

    // Page ids: 1 home, 5 shows, 8 live TV, 9 events; any other page uses the extra tab
    private fun tabIdForPage(pageId: Int): Int {
        return when (pageId) {
            PageId.HOME -> homeItemId
            PageId.SHOWS -> showsItemId
            PageId.CHANNELS -> liveTvItemId
            PageId.LIVE_EVENTS -> eventsItemId
            else -> pageItemId
        }
    }

    /**
     * Handles only one kind of pending id per call, in this order: channel, then event, then
     * content, then show. The channel, event and content branches each chain two one-shot
     * listeners. The first fires on the outer list's next layout after it scrolls to the group row
     * and scrolls that row's nested list. The second fires on the nested list's next layout and
     * clicks the target item 1 s later. If a row is not bound yet, its holder is null and the
     * chain stops without an error.
     */
    private fun scrollToPendingSelection(page: List<GroupWrapper>) {

        if (pendingChannelId != Int.MAX_VALUE) {
            val position = findChannelPosition(pendingChannelId, page)
            if (position[0] >= 0 && position[1] >= 0) {
                // Shared by both listeners. The outer listener sets it before it attaches the
                // inner listener, so it is never read before it is assigned.
                var nestedList: RecyclerView? = null
                val liveTypeLayoutChange = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The holder is looked up when the nested list lays out, but the click
                        // runs 1000 ms later on that holder. If the holder is null, nothing is
                        // clicked.
                        val holder = nestedList?.findViewHolderForAdapterPosition(position[1])
                        logD(this, "live event vh $holder")
                        handler.postDelayed({
                            holder?.itemView?.callOnClick()
                        }, 1000)
                        // Removing the listener inside its own callback makes it fire only once,
                        // so later layouts, such as scrolling or rebinding, do not click again.
                        nestedList?.removeOnLayoutChangeListener(this)
                    }
                }
                val layoutChangeListener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // findViewHolderForAdapterPosition returns null while the row at
                        // position[0] is not laid out, and then no nested list is scrolled.
                        nestedList = findViewById<RecyclerView>(R.id.groupList).findViewHolderForAdapterPosition(position[0])?.itemView?.findViewById(R.id.nestedGroupList)
                        nestedList?.addOnLayoutChangeListener(liveTypeLayoutChange)
                        nestedList?.smoothScrollToPosition(position[1])
                        findViewById<RecyclerView>(R.id.groupList).removeOnLayoutChangeListener(this)
                    }
                }

                // The listener is added before the scroll starts, so the layout caused by
                // smoothScrollToPosition is the one it catches.
                findViewById<RecyclerView>(R.id.groupList).addOnLayoutChangeListener(layoutChangeListener)
                findViewById<RecyclerView>(R.id.groupList).smoothScrollToPosition(position[0])
            }
        } else {
            if (pendingEventId != Int.MAX_VALUE) {
                // LIVE_EVENT is the same type that onGroupItemClick routes to startLiveEventActivity,
                // so only items of that type can match an event id.
                val position = findEventPosition(pendingEventId, GroupWrapper.Type.LIVE_EVENT, page)
                // Uses the same two-stage scroll-then-click chain as the channel branch, with
                // positions from findEventPosition.
                if (position[0] >= 0 && position[1] >= 0) {
                    var nestedList: RecyclerView? = null
                    val liveTypeLayoutChange = object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            val holder = nestedList?.findViewHolderForAdapterPosition(position[1])
                            logD(this, "live event vh $holder")
                            handler.postDelayed({
                                holder?.itemView?.callOnClick()
                            }, 1000)
                            nestedList?.removeOnLayoutChangeListener(this)
                        }
                    }
                    val layoutChangeListener = object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            nestedList = findViewById<RecyclerView>(R.id.groupList).findViewHolderForAdapterPosition(position[0])?.itemView?.findViewById(R.id.nestedGroupList)
                            nestedList?.addOnLayoutChangeListener(liveTypeLayoutChange)
                            nestedList?.smoothScrollToPosition(position[1])
                            findViewById<RecyclerView>(R.id.groupList).removeOnLayoutChangeListener(this)
                        }
                    }

                    findViewById<RecyclerView>(R.id.groupList).addOnLayoutChangeListener(layoutChangeListener)
                    findViewById<RecyclerView>(R.id.groupList).smoothScrollToPosition(position[0])
                }
            } else {
                if (pendingContentId != Int.MAX_VALUE) {
                    val position = findContentPosition(pendingContentId, page)
                    // All three indices must be found: group row, season within the show, and
                    // episode within that season.
                    if (position[0] >= 0 && position[1] >= 0 && position[2] >= 0) {
                        var nestedList: RecyclerView? = null
                        val contentTypeLayoutChange = object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                val holder = nestedList?.findViewHolderForAdapterPosition(position[2])
                                handler.postDelayed({
                                    holder?.itemView?.callOnClick()
                                }, 1000)
                                nestedList?.removeOnLayoutChangeListener(this)
                            }
                        }
                        val layoutChangeListener = object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                val vh = findViewById<RecyclerView>(R.id.groupList).findViewHolderForAdapterPosition(position[0])
                                // The season picker is the AutoCompleteTextView inside the row's
                                // seasonDropdownLayout. The safe cast gives null if the edit text
                                // is another type, and then the season steps are skipped.
                                val input = vh?.itemView?.findViewById<TextInputLayout>(R.id.seasonDropdownLayout)?.editText
                                val seasonPicker = input as? AutoCompleteTextView
                                // Changes the dropdown only when its text differs from the target
                                // season's label. The code assumes the dropdown adapter lists
                                // seasons in the same order as the group's items, since
                                // position[1] indexes both.
                                if (seasonPicker?.text.toString() != page[position[0]].items[position[1]].itemLabel) {
                                    // Passing false to setText skips filtering, so the dropdown
                                    // list is not narrowed to the typed text.
                                    seasonPicker?.setText(seasonPicker.adapter.getItem(position[1]).toString(), false)
                                    seasonPicker?.setListSelection(position[1])
                                    seasonPicker?.performCompletion()
                                }
                                // Episodes are pushed into the season list directly, so the list
                                // shows the chosen season before it scrolls to position[2].
                                nestedList = vh?.itemView?.findViewById(R.id.seasonGroupList)
                                (nestedList?.adapter as NestedGroupAdapter?)?.setItems((page[position[0]].items[position[1]].item as GroupWrapper).items)
                                nestedList?.addOnLayoutChangeListener(
                                    contentTypeLayoutChange
                                )
                                nestedList?.smoothScrollToPosition(position[2])

                                findViewById<RecyclerView>(R.id.groupList).removeOnLayoutChangeListener(this)
                            }
                        }

                        findViewById<RecyclerView>(R.id.groupList).addOnLayoutChangeListener(layoutChangeListener)
                        findViewById<RecyclerView>(R.id.groupList).smoothScrollToPosition(position[0])
                    }
                } else {
                    // The show branch only scrolls to the show's row and picks the season; it does
                    // not scroll inside the row or click anything.
                    if (pendingShowId != Int.MAX_VALUE) {
                        val pos = findShowGroupIndex(pendingShowId, page)
                        if (pos >= 0) {
                            // Read now: the pending ids are cleared before the listener runs
                            val seasonId = pendingSeasonId
                            val layoutChangeListener = object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                                ) {
                                    val vh = findViewById<RecyclerView>(R.id.groupList).findViewHolderForAdapterPosition(pos)
                                    val input = vh?.itemView?.findViewById<TextInputLayout>(R.id.seasonDropdownLayout)?.editText
                                    val seasonPicker = input as? AutoCompleteTextView
                                    // Counts the items before the first one whose itemId equals
                                    // seasonId. For item ids [10, 11, 12], a seasonId of 12 gives
                                    // 2. A seasonId of 13, or the unset sentinel, gives 3, which
                                    // equals the size, so nothing is selected.
                                    val index = page[pos].items.takeWhile { (it.itemId != seasonId) }.count()

                                    if (index < page[pos].items.size) {
                                        if (seasonPicker?.text.toString() != page[pos].items[index].itemLabel) {
                                            seasonPicker?.setText(seasonPicker.adapter.getItem(index).toString(), false)
                                            seasonPicker?.setListSelection(index)
                                            seasonPicker?.setSelection(index)
                                            seasonPicker?.performCompletion()
                                            (vh?.itemView?.findViewById<RecyclerView>(R.id.seasonGroupList)?.adapter as NestedGroupAdapter?)?.setItems((page[pos].items[index].item as GroupWrapper).items)

                                        }
                                    }
                                    findViewById<RecyclerView>(R.id.groupList).removeOnLayoutChangeListener(this)
                                }
                            }
                            findViewById<RecyclerView>(R.id.groupList).addOnLayoutChangeListener(layoutChangeListener)
                            findViewById<RecyclerView>(R.id.groupList).smoothScrollToPosition(pos)
                        }
                    }
                }
            }
        }
        // Runs right away, before any listener fires. The listeners only use values captured
        // above, so clearing here does not affect them.
        clearPendingSelections()
    }

    /**
     * Pull-to-refresh reloads the groups of the current page. The spinner is turned off in
     * onLoadingChanged once loading ends.
     */
    private fun refreshPages() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
            it.isRefreshing = true
            viewModel.loadGroups()
        }
    }

    /**
     * Resets the view model and reloads pages. The new pages arrive in onPagesLoadedTab, which
     * rebuilds the navigation and then loads groups.
     */
    private fun onSessionChanged(result: ObserveUserEnvironmentUseCaseResults) {
        viewModel.triggerReset()
        viewModel.loadPages()
        AppLog.DEBUG("Session changed... loading page groups", "LocationLog")
    }

    /**
     * Hides content at once with INVISIBLE, which keeps its layout space, and reveals it through
     * the delayed showContent runnable.
     */
    private fun onContentVisibilityChanged(contentExists: Boolean) {
        if (!contentExists) {
            handler.removeCallbacks(showContent)
            findViewById<ConstraintLayout>(R.id.contentLayout)?.visibility = View.INVISIBLE
        } else {
            // Shown only after 300 ms, while hiding happens at once and drops a pending show.
            handler.postDelayed(showContent, 300)
        }
    }

    private fun showContentLayout() {
        findViewById<ConstraintLayout>(R.id.contentLayout)?.visibility = View.VISIBLE
    }

    /**
     * The 500 ms delay gives the adapter time to bind rows before scrollToPendingSelection looks
     * up view holders. The same list given to the adapter is the one searched.
     */
    private fun onGroupsLoaded(adapter: GroupsAdapter, groups: List<GroupWrapper>) {
        adapter.setGroups(groups, true)
        handler.postDelayed({ scrollToPendingSelection(groups) }, 500)
    }

    /**
     * A blank message means there is no error: content is shown and the error text is cleared. Any
     * other text hides the content completely (GONE) and shows the message instead.
     */
    private fun onErrorMessageChanged(errorMessage: String) {
        if (errorMessage.isNotBlank()) {
            findViewById<ConstraintLayout>(R.id.contentLayout)?.visibility = View.GONE
            findViewById<TextView>(R.id.errorText)?.text = errorMessage
            findViewById<TextView>(R.id.errorText)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.contentLayout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorText)?.visibility = View.GONE
            findViewById<TextView>(R.id.errorText)?.text = ""
        }
    }

    /**
     * Any error from the view model sends the user back to the launch screen and closes this
     * activity. The error's details are not read.
     */
    private fun onErrorEvent(error: Error) {
        startLaunchActivity()
        finish()
    }

    /**
     * Only the first page in the list becomes the extra tab. An empty list gives just the four
     * fixed tabs. In every path, groups load only after populateNavigation has run.
     */
    private fun onPagesLoadedTab(list: List<Page>) {
        if (list.isNotEmpty()) {
            // The extra tab is added once its icon loads at 100x100, or without the icon if it
            // fails; groups load from either callback.
            Glide.with(this)
                .asBitmap()
                .load(list[0].tabImageUrl)
                .into(object : SimpleTarget<Bitmap>(100, 100) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The bitmap is wrapped with the activity's resources so it takes on the
                        // screen density as a menu icon.
                        populateNavigation(list[0].tabTitle, BitmapDrawable(resources, resource), list[0].pageId)
                        viewModel.loadGroups()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        populateNavigation(list[0].tabTitle, null, list[0].pageId)
                        viewModel.loadGroups()
                    }
                })
        } else {
            populateNavigation()
            viewModel.loadGroups()
        }
    }

    /**
     * getContentIfNotHandled hands out the notification once, so redelivery of the LiveData value
     * after recreation does not show the dialog again. The content is cast to Notification, and
     * any other type throws.
     */
    private fun onNotificationEvent(event: SingleUseEvent<*>) {
        event.getContentIfNotHandled()?.let {
            it as Notification
            // Inflated with no parent, because the dialog builder attaches the view itself through
            // setView.
            val notificationView = layoutInflater.inflate(R.layout.item_launch_notification, null)
            Glide.with(notificationView).load(it.imageUrl).into(notificationView.findViewById<ImageView>(R.id.notificationImage))
            notificationView.findViewById<TextView>(R.id.actionLine).text = it.actionLine
            // Pressing the Dismiss button, pressing back, or touching outside all end in the
            // dismiss listener, so dismissNotification is reported whichever way the dialog
            // closes.
            MaterialAlertDialogBuilder(
                this,
                R.style.AppTheme_LaunchNotification
            )
                .setTitle(it.actionTitle)
                .setView(notificationView)
                .setNegativeButton("Dismiss", ::dismissDialog)
                .setOnDismissListener { di -> onNotificationDismissed(it, di) }
                .create()
                .show()
        }
    }

    /**
     * Has the DialogInterface.OnClickListener signature so it can be passed as a method reference;
     * which is not needed.
     */
    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    private fun onNotificationDismissed(notification: Notification, di: DialogInterface?) {
        viewModel.dismissNotification(notification.id)
    }

    /**
     * The progress bar appears only when the load was not started by pull-to-refresh, so two
     * indicators never show at once. The !! requires the swipeRefresh view to exist in the layout.
     * When loading ends, both indicators are cleared.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing) {
                Unit.let {
                    findViewById<ContentLoadingProgressBar>(R.id.loadingProgress)?.bringToFront()
                    findViewById<ContentLoadingProgressBar>(R.id.loadingProgress)?.show()
                }
            }
        } else {
            findViewById<ContentLoadingProgressBar>(R.id.loadingProgress)?.hide()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let { it.isRefreshing = false }
        }
    }

    /**
     * Set by AndroidInjection.inject at the start of onCreate. It is used to build this activity's
     * view models, the main one and the two passed to the adapter.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Clears and rebuilds the whole menu, so calling it again after new pages arrive does not
     * duplicate tabs. The extra tab is added only when pageTitle is non-null, and it gets an icon
     * only when a drawable is given. All items use order 0, so insertion order decides their order
     * on screen.
     */
    private fun populateNavigation(
        pageTitle: String? = null,
        pageTabDrawable: Drawable? = null,
        pageId: Int? = null
    ) {
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.also {
            it.menu.clear()
            it.menu.add(menuGroupId, homeItemId, 0, "Home")
                .setIcon(R.drawable.ic_nav_home)
            it.menu.add(menuGroupId, liveTvItemId, 0, "Live TV")
                .setIcon(R.drawable.ic_nav_live)
            it.menu.add(menuGroupId, showsItemId, 0, "Shows")
                .setIcon(R.drawable.ic_nav_shows)
            it.menu.add(menuGroupId, eventsItemId, 0, "Events")
                .setIcon(R.drawable.ic_nav_events)
            pageTitle?.let { title ->
                it.menu.add(menuGroupId, pageItemId, 0, title)
                    .apply { pageTabDrawable?.run { setIcon(this) } }
            }

            // Requires viewModel.currentPageId to be set, which viewModel.start does in onCreate.
            // The tab for that page must be in the menu for findItem to return an item.
            it.menu.findItem(tabIdForPage(viewModel.currentPageId!!)).isChecked = true
            it.setOnNavigationItemReselectedListener(::onNavigationItemReselected)
            // Each tab selects its page, then loadGroups runs for every tab. For the extra tab
            // with a null pageId, that reloads the current page. Returning true lets the tab show
            // as selected.
            it.setOnNavigationItemSelectedListener {
                if (it.itemId == homeItemId) {
                    viewModel.selectPage(PageId.HOME)
                } else if (it.itemId == liveTvItemId) {
                    viewModel.selectPage(PageId.CHANNELS)
                } else if (it.itemId == showsItemId) {
                    viewModel.selectPage(PageId.SHOWS)
                } else if (it.itemId == eventsItemId) {
                    viewModel.selectPage(PageId.LIVE_EVENTS)
                } else if (it.itemId == pageItemId && pageId != null) {
                    viewModel.selectPage(pageId)
                }
                viewModel.loadGroups()
                true
            }
        }
        // The navigation is hidden in onCreate and revealed 300 ms after the menu is built.
        handler.postDelayed({ showBottomNavigation() }, 300)
    }

    private fun showBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.visibility = View.VISIBLE
    }

    /**
     * Back moves through the view model's page history. While a page is left, the matching tab is
     * checked and its groups reload. When none is left, the default back action runs.
     */
    override fun onBackPressed() {
        viewModel.popPage()
        if (viewModel.currentPageId != null) {
            findViewById<BottomNavigationView>(R.id.bottomNavigation)?.run {
                menu.findItem(tabIdForPage(viewModel.currentPageId!!)).isChecked = true
            }
            viewModel.loadGroups()
        }else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate and before any viewModel access, since the
        // lazy view model reads the injected factory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<FrameLayout>(R.id.appbar)?.also {
            setLogoLayout(it, false)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.run {
            setColorSchemeResources(R.color.accent_primary)
            setProgressBackgroundColorSchemeResource(R.color.grey_3)
            setOnRefreshListener(::refreshPages)
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.run {
            visibility = View.GONE
        }

        // The view model outlives configuration changes, so start and the launch notification
        // request run only once per view model, not once per new activity instance.
        if (!viewModel.isStarted) {
            // Starts on the home page. isTablet is a resource boolean that differs by device
            // configuration.
            viewModel.start(PageId.HOME, resources.getBoolean(R.bool.isTablet))
            viewModel.loadLaunchNotification()
        }

        findViewById<RecyclerView>(R.id.groupList)?.run {
            layoutManager = GroupsLayoutManager(this@MainActivity, RecyclerView.VERTICAL)
            // The adapter reports clicks to onGroupItemClick. The view models it receives come
            // from the activity's ViewModelProvider, so they are the same instances this activity
            // uses.
            val adapter = GroupsAdapter(::onGroupItemClick)
            adapter.setDependencies(viewModel, ViewModelProvider(this@MainActivity, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java),
                ViewModelProvider(this@MainActivity, viewModelFactory).get(PublisherViewModel::class.java), MyPreferenceManager(this@MainActivity), this)
            this.adapter = adapter
            addItemDecoration(GroupItemDecoration())

            // Registered with the activity as lifecycle owner, so each observer receives the
            // latest value when the activity starts and stops when it is destroyed. The results
            // observer starts the chain that reloads pages, and the pages observer in turn loads
            // groups.
            viewModel.results.observe(this@MainActivity) { onSessionChanged(it) }
            viewModel.errors.observe(this@MainActivity) { onErrorEvent(it) }
            viewModel.pages.observe(this@MainActivity) { onPagesLoadedTab(list = it) }
            viewModel.launchNotification.observe(this@MainActivity) { onNotificationEvent(it) }
            viewModel.groupsLoading.observe(this@MainActivity) { onLoadingChanged(it) }
            viewModel.groupsLoaded.observe(this@MainActivity) { onContentVisibilityChanged(it) }
            // The adapter is captured from this scope, so groups always go to the adapter that was
            // attached to the list here.
            viewModel.groups.observe(this@MainActivity) { onGroupsLoaded(adapter, it) }
            viewModel.emptyMessage.observe(this@MainActivity) { onErrorMessageChanged(it) }
        }
    }

    /**
     * A marquee goes down the first matching route: page navigation when pageId is non-null and
     * not 58, then the publisher screen, then channel playback, then a live event. A marquee with
     * none of these ids does nothing. Other types map directly to one screen.
     */
    private fun onGroupItemClick(groupItem: GroupItem<*>) {
        when (groupItem.type) {
            GroupWrapper.Type.MARQUEE -> (groupItem.item as Marquee).also {
                // Marquees pointing at a main tab page lose their page id and open their content instead
                val marquee = if (it.data.pageId == PageId.HOME || it.data.pageId == PageId.CHANNELS
                    || it.data.pageId == PageId.SHOWS || it.data.pageId == PageId.LIVE_EVENTS
                ) Marquee(
                    it.id,
                    it.imageTypeId,
                    it.imageGuid,
                    it.marqueeTargetId,
                    MarqueeContentData(
                        null,
                        it.data.eventId,
                        it.data.channelId,
                        it.data.showId,
                        it.data.seasonId,
                        it.data.contentId,
                        it.data.publisherId
                    ),
                    it.actionTitle,
                    it.actionLine,
                    it.attributes
                ) else it

                // Marquees with page id 58 skip page navigation and fall through to the publisher,
                // channel and event checks.
                if (marquee.data.pageId != null && marquee.data.pageId != 58) {
                    // Only ids present on the marquee are set; the rest stay at the sentinel left
                    // by the last clear.
                    marquee.data.channelId?.apply { pendingChannelId = toInt() }
                    marquee.data.showId?.apply { pendingShowId = toInt() }
                    marquee.data.seasonId?.apply { pendingSeasonId = toInt() }
                    marquee.data.contentId?.apply { pendingContentId = toInt() }
                    marquee.data.eventId?.apply { pendingEventId = toInt() }

                    // For another page the pending ids are applied once its groups arrive through
                    // onGroupsLoaded; for the current page they are applied at once to the groups
                    // already loaded.
                    if (marquee.data.pageId!! != viewModel.currentPageId) {
                        // Changing page checks the tab for the new page, then loads its groups.
                        // That load ends in onGroupsLoaded, which applies the pending ids.
                        viewModel.selectPage(marquee.data.pageId!!)
                        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.run {
                            menu.findItem(tabIdForPage(viewModel.currentPageId!!)).isChecked = true
                        }
                        viewModel.loadGroups()
                    } else
                        scrollToPendingSelection(viewModel.groups.value!!)
                } else if (marquee.data.publisherId != null)
                    // Each id on the marquee is also passed to the publisher screen as an extra,
                    // so it can preselect the matching station, show, season, episode or live
                    // event.
                    startActivity(
                        Intent(this, PublisherActivity::class.java)
                            .putExtra(PublisherActivity.EXTRA_PUBLISHER_ID, marquee.data.publisherId!!.toInt())
                            .apply {
                                marquee.data.channelId?.run {
                                    putExtra("com.teltalia.dwidio.ui.publisher:selectedStationId", toInt())
                                }
                                marquee.data.showId?.run {
                                    putExtra("com.teltalia.dwidio.ui.publisher:selectedShowId", toInt())
                                }
                                marquee.data.seasonId?.run {
                                    putExtra("com.teltalia.dwidio.ui.publisher:selectedSeasonId", toInt())
                                }
                                marquee.data.contentId?.run {
                                    putExtra("com.teltalia.dwidio.ui.publisher:selectedEpisodeId", toInt())
                                }
                                marquee.data.eventId?.run {
                                    putExtra("com.teltalia.dwidio.ui.publisher:selectedLiveEventId", toInt())
                                }
                            }
                    )
                else if (marquee.data.channelId != null)
                    // The station id is looked up among the loaded groups as the first Channel
                    // whose mediaId equals the marquee's channel id. It is null when no such
                    // channel is loaded.
                    startLiveChannelMedia(marquee.data.channelId!!, viewModel.groups.value.orEmpty().flatMap { it.items }.map { it.item }
                        .filterIsInstance<Channel>().firstOrNull { it.mediaId == marquee.data.channelId }?.stationId)
                else if (marquee.data.eventId != null)
                    startLiveEventActivity(marquee.data.eventId!!)
            }
            // These four playable types all open playback, with the current page id passed along.
            GroupWrapper.Type.CHANNEL, GroupWrapper.Type.VOD, GroupWrapper.Type.CLIP, GroupWrapper.Type.EPISODE -> {
                startPlaybackActivity(groupItem, viewModel.currentPageId)
            }
            // SHOW and PUBLISHER items are both cast to PublisherWrapper, and any other wrapper
            // type throws.
            GroupWrapper.Type.SHOW -> startPublisherActivity(
                (groupItem as PublisherWrapper).publisherId
            )
            // The current page id is passed as groupId.
            GroupWrapper.Type.LIVE_EVENT -> startLiveEventActivity(groupItem.itemId, groupId = viewModel.currentPageId)
            GroupWrapper.Type.PUBLISHER -> {
                startPublisherActivity(
                    (groupItem as PublisherWrapper).publisherId
                )
            }
        }
    }

    /**
     * Because a reselect listener is set, tapping the tab that is already selected comes here
     * instead of the selection listener, so it does not reload groups.
     */
    private fun onNavigationItemReselected(item: MenuItem) {
    }

    // Position and label of the nested list a favourite was toggled in, so the list can scroll
    // back there when its group is bound again.
    private var favoriteItemPosition = 0
    private var favoriteGroupLabel = ""
    private var navigationInProgress = false

    /**
     * Lets other components read and store the favourite scroll state kept on this activity.
     */
    fun getFavoriteItemPosition(): Int = favoriteItemPosition

    fun setFavoriteItemPosition(position: Int) {
        favoriteItemPosition = position
    }

    fun getFavoriteGroupLabel(): String = favoriteGroupLabel

    fun setFavoriteGroupLabel(label: String) {
        favoriteGroupLabel = label
    }

    /**
     * Stores a flag set from outside this activity.
     */
    fun setNavigationInProgress(inProgress: Boolean) {
        navigationInProgress = inProgress
    }

    /**
     * The loaded groups of the current page that hold channels, for the program guide.
     */
    fun getFilteredGroups(): List<GroupWrapper> =
        viewModel.groups.value.orEmpty().filter { group -> group.items.isNotEmpty() && group.items.all { it.item is Channel } }

    /**
     * Favourite clicks use the same routing as list clicks.
     */
    override fun onItemClick(groupItem: GroupItem<*>) {
        onGroupItemClick(groupItem)
    }

    /**
     * Selection from the program guide is handled exactly like a click.
     */
    override fun onItemSelected(item: GroupItem<*>, lo: Boolean) {
        onGroupItemClick(item)
    }

    // ProgramGuideFragment never hands its schedules to the host (its listener is never set).
    override fun onScheduleSelected(programGuideSchedule: GuideSchedule<ProgramGuideFragment.SimpleProgram>) {
    }

}
