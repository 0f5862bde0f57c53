/*
 * Drives a screen of grouped rows: each GroupWrapper becomes one outer row whose view type is the
 * group's type. Rows of most types host a nested RecyclerView fed by a NestedGroupAdapter, while
 * the two info-card types show a station card with its own nested sub-groups. setDependencies has
 * to run before setGroups or any layout pass, because getItemCount reads the main view model.
 * onCreateViewHolder fixes each holder's layout, decorations and layout manager once, and
 * onBindViewHolder fills rows with items, date or season dropdowns, favorite chips and popups. The
 * popup, the auto-scroll handler, pageTitles and selectedItem are state shared by all rows.
 */
package app.groups

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.adapters.GroupAdapter
import app.adapters.LabelListAdapter
import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel
import app.publisher.PublisherViewModel
import app.groups.GroupPopup.GroupClickListener
import app.groups.GroupPopup.GroupItemLambda
import app.groups.GroupPopup.GroupMapLambda
import app.groups.GroupPopup.PopupGroupClickListener
import app.ui.GroupCategory
import app.ui.GroupWrapperRegistry
import app.ui.LoginPromptListener
import app.ui.MyPreferenceManager
import app.ui.showFavoriteDialog
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.InfoCardItem
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.util.PageId
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.groups.AutoScrollableGroupLayoutManager
import com.teltalia.dwidio.ui.groups.GroupsLayoutManager
import com.teltalia.vuit.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * onItemClick is handed to every NestedGroupAdapter this class creates, so a tap on an item in any
 * nested list reaches this one callback.
 */
class GroupsAdapter(private val onItemClick: (GroupItem<*>) -> Unit) : RecyclerView.Adapter<GroupsAdapter.GroupViewHolder>() {
    /**
     * Held by reference, not copied, so changes the caller later makes to this list are seen by
     * binds without a notify. Rows read groups[position], and getItemCount can report fewer rows
     * than its size.
     */
    private var groups: List<GroupWrapper> = emptyList()
    /**
     * These four, and tempView, are set only by setDependencies. Reading any of them earlier
     * throws UninitializedPropertyAccessException, and getItemCount reads mainViewModel on every
     * call.
     */
    private lateinit var mainViewModel: MainViewModel
    private lateinit var liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel
    private lateinit var publisherViewModel: PublisherViewModel
    private lateinit var myPreferenceManager: MyPreferenceManager
    /**
     * Passed to each nested adapter's bindViewModels, except in the publisher-grid bind, which
     * passes the nested list itself instead.
     */
    private lateinit var tempView: View


    /**
     * The no-argument Handler posts to the looper of the thread that builds the adapter. Every
     * auto-scroll post goes through this one handler, so setGroups can drop them all with a single
     * call.
     */
    private val handler = Handler()
    /**
     * Maps an outer row position to the auto-scroll task most recently recorded for that marquee
     * row, so a rebind or a drag can remove it before another is posted. setGroups creates the
     * map, so it must run before any marquee row is bound; that holds because the list is empty,
     * and the count is 0, until then.
     */
    private lateinit var autoScrollTasks: LinkedHashMap<Int, Runnable>

    companion object {}

    /**
     * Builds a holder whose setup depends on viewType and, for some types, on the current page and
     * on whether the device is a tablet. These choices stay with the holder through every later
     * bind, since RecyclerView reuses a holder only for the same view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        // groups is bound to the list that was set in setGroups()
        Log.e("GroupsAdapter", "onCreateViewHolder:viewType:"+viewType+" ")

        // The when is used as a statement: every matched branch returns its own holder, and types
        // that no branch returns for fall through to the default item_group setup after it.
        when(viewType) {
            GroupWrapper.Type.MARQUEE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
                val holder = GroupViewHolder(view).apply {
                    // The pager snap helper makes a swipe come to rest on one item, the same
                    // single-item step the auto-scroll in onBindViewHolder takes.
                    val snapHelper: SnapHelper = PagerSnapHelper()
                    snapHelper.attachToRecyclerView(itemView.findViewById(R.id.nestedGroupList))
                    itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabel).visibility = View.GONE
                    // The marquee bind casts this layout manager to
                    // AutoScrollableGroupLayoutManager, so the factory must return that type for
                    // the marquee view type, or the auto-scroll task throws ClassCastException.
                    itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager = GroupLayoutManagerFactory.createLayoutManager(itemView.context, viewType)
                    itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter = NestedGroupAdapter(onItemClick)
                }
                return holder
            }
            GroupWrapper.Type.CHANNEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
                val holder: GroupViewHolder = GroupViewHolder(view)

                // Decorations added here are added once per holder. Unlike the marquee row, binds
                // of this type never remove them.
                holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addItemDecoration(GridSpacingDecoration(8, 8))
                // The page is read at creation, so a holder built on the channels page keeps its
                // vertical grid, 5 columns on tablets and 2 otherwise, even if it is later rebound
                // while another page is current.
                if(mainViewModel.currentPageId == PageId.CHANNELS){

                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager =
                        GridLayoutManager(
                            holder.itemView.context,
                            if (holder.itemView.context.resources.getBoolean(R.bool.isTablet)) 5 else 2,
                            RecyclerView.VERTICAL,
                            false
                        )
                }else{
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager =
                        GroupLayoutManagerFactory.createLayoutManager(
                            holder.itemView.context,
                            viewType
                        )
                }

                holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter = NestedGroupAdapter(onItemClick)
                return holder
            }
            GroupWrapper.Type.VOD , GroupWrapper.Type.CLIP -> {
                // Vod and clip rows use the date layout, whose dateGroupList shows the items of
                // one air date, chosen from the dropdown filled in onBindViewHolder.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_selectable_date, parent, false)
                val holder: GroupViewHolder = GroupViewHolder(view)

                holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).addItemDecoration(GridSpacingDecoration(4, 16))
                holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).layoutManager = GroupLayoutManagerFactory.createLayoutManager(holder.itemView.context, viewType)
                holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).adapter = NestedGroupAdapter(onItemClick)
                return holder
            }
            GroupWrapper.Type.SHOW -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
                val holder: GroupViewHolder = GroupViewHolder(view)
                if (holder.itemView.context.resources.getBoolean(R.bool.isTablet)) {
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addItemDecoration(SpacingDecoration(4, 16))
                }
                holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).apply {
                    val layoutManager = GridLayoutManager(holder.itemView.context, if (!holder.itemView.context.resources.getBoolean(R.bool.isTablet)) 2 else 5, RecyclerView.VERTICAL, false)
                    holder.itemView.findViewById<View>(R.id.gridSpacer).isVisible = true
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager = layoutManager
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter = NestedGroupAdapter(onItemClick)
                }

                return holder
            }
            GroupWrapper.Type.SEASON -> {
                Log.e("GroupsAdapter", "onCreateViewHolder: set publisher screen item layout = child item")
                // Seasons use the selectable layout: seasonGroupList shows one season's items, and
                // a dropdown in the same view switches between seasons.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_selectable, parent, false)
                val holder: GroupViewHolder = GroupViewHolder(view)
                holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).addItemDecoration(GridSpacingDecoration(4, 16))
                holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).layoutManager = GroupLayoutManagerFactory.createLayoutManager(holder.itemView.context, viewType)
                holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).adapter = NestedGroupAdapter(onItemClick)

                return holder
            }
            GroupWrapper.Type.INFO_CARD -> {
                // No nested adapter is attached here. The card's publisher list gets a fresh
                // adapter from bindNestedGroup on each bind that has sub-groups.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_station_info_card, parent, false)
                return GroupViewHolder(view)
            }
            GroupWrapper.Type.STATION_INFO_CARD -> {
                Log.e("GroupsAdapter", "onCreateViewHolder: set publisher screen item layout = header item")
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_station_info_card, parent, false)
                return GroupViewHolder(view)
            }

            else -> {
                // Publisher rows on the shows or channels page get a vertical grid. Binding treats
                // only the shows page as the publisher grid, though, so on the channels page these
                // holders take the plain bind path. Publisher rows on other pages fall through to
                // the default setup.
                if ((mainViewModel.currentPageId == PageId.SHOWS || mainViewModel.currentPageId == PageId.CHANNELS) && viewType == GroupWrapper.Type.PUBLISHER) {
                    Log.e("GroupsAdapter", "onCreateViewHolder groups.size: " + groups.size)


                    // pageTitles is rebuilt from every group, keyed by row index; for example,
                    // groups named A, B and C give {0: A, 1: B, 2: C}. This happens each time such
                    // a holder is created, not on bind.
                    pageTitles.clear()
                    for ((index, group) in groups.withIndex()) {
                        pageTitles[index] = group.displayName
                    } // Title for each screen
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
                    val holder: GroupViewHolder = GroupViewHolder(view)
                    if (holder.itemView.context.resources.getBoolean(R.bool.isTablet)) {
                        holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addItemDecoration(SpacingDecoration(4, 16))
                    }
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager = GridLayoutManager(holder.itemView.context, if (!holder.itemView.context.resources.getBoolean(R.bool.isTablet)) 2 else 5, RecyclerView.VERTICAL, false)
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter = NestedGroupAdapter(onItemClick)
                    holder.itemView.findViewById<View>(R.id.gridSpacer).isVisible = true
                    return holder
                }
            }
        }
        // Default holder for the types no branch returned for: a decorated nested list with a
        // factory-made layout manager for the given viewType.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group, parent, false)
        val holder: GroupViewHolder = GroupViewHolder(view)

        holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addItemDecoration(GridSpacingDecoration(4, 16))
        holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager = GroupLayoutManagerFactory.createLayoutManager(holder.itemView.context, viewType)
        holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter = NestedGroupAdapter(onItemClick)
        return holder
    }
    /**
     * Declared below onCreateViewHolder but initialised during construction, before any holder
     * exists. Holder creation clears it and keys it by outer row index. The two info-card binds
     * key it by sub-group index, where key 0 is groups[1], and they do not clear it. Readers
     * therefore get whichever writer ran last, and keys beyond the current sub-groups keep their
     * earlier values.
     */
    private val pageTitles = HashMap<Int, String>()

    /**
     * Replaces the rows and cancels every pending auto-scroll post. With isBottomClicked the whole
     * list is redrawn; otherwise only range notifications are sent. Call setDependencies first,
     * since measuring itemCount reads the main view model.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setGroups(newGroups: List<GroupWrapper>,isBottomClicked :Boolean) {
        // A null token removes every callback and message on the handler, including the
        // wrap-around posts made inside scroll listeners, which autoScrollTasks never records.
        handler.removeCallbacksAndMessages(null)
        autoScrollTasks = LinkedHashMap()
        // Counted through itemCount before the swap, so getItemCount's cap to one row applies to
        // the old size too.
        val oldCount = itemCount
        groups = newGroups
        Log.e("GroupsAdapter", "setGroups: isBottomClicked:"+isBottomClicked)
            if(!isBottomClicked) {
                // Without a bottom click the rows both lists have are refreshed, and the rows
                // beyond the old or the new size are announced as inserted or removed.
                notifyItemRangeChanged(0, minOf(oldCount, itemCount))
                // Example: 5 old rows and 3 new ones notify rows 0 to 2 as changed and remove 2
                // rows starting at position 3. With 3 old and 5 new, rows 0 to 2 are changed and 2
                // rows are inserted at position 3.
                if (itemCount > oldCount) notifyItemRangeInserted(oldCount, itemCount - oldCount)
                else if (itemCount < oldCount) notifyItemRangeRemoved(itemCount, oldCount - itemCount)
            }else{
                // A full refresh rebinds every visible row, which re-runs the marquee setup and
                // posts new auto-scroll tasks.
                notifyDataSetChanged()
            }
    }

    /**
     * Must be called before setGroups or the first layout pass. The view models and views given
     * here are passed on to every nested adapter bound later.
     */
    fun setDependencies(
        mainViewModel: MainViewModel,
        liveChannelPlaybackViewModel: LiveChannelPlaybackViewModel,
        publisherViewModel: PublisherViewModel,
        myPreferenceManager: MyPreferenceManager,
        tempView: View
    ) {
        this.mainViewModel = mainViewModel
        this.liveChannelPlaybackViewModel = liveChannelPlaybackViewModel
        this.publisherViewModel = publisherViewModel
        this.myPreferenceManager = myPreferenceManager
        this.tempView = tempView


    }

    /**
     * Example: on the shows page, with groups[0] of type PUBLISHER and 7 groups, one row is shown,
     * and that row's category popup lists all 7. Outside that case, a non-null pending action view
     * also caps the count at one. getItemViewType(0) is read only when groups is not empty, so an
     * empty list returns 0.
     */
    override fun getItemCount(): Int {
        // a publisher grid page, or a set publisher value, shows only one group
        return if (mainViewModel.currentPageId == PageId.SHOWS && groups.isNotEmpty() && (getItemViewType(0) == GroupWrapper.Type.PUBLISHER || getItemViewType(0) == GroupWrapper.Type.SHOW)) {
            1
        } else if (groups.isNotEmpty() && mainViewModel.pendingActionView.value != null) {
            1
        } else groups.size
    }

    // Bind data to the holder based on its position
    override fun onBindViewHolder(holder: GroupViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Every bound position is below groups.size, because getItemCount never exceeds it, so
        // these direct index reads stay in range.
        logD(this, "label: ${groups[position].displayName}  type: ${groups[position].type}")
        Log.e("GroupsAdapter", "onBindViewHolder: GroupWrapper.Type :${getItemViewType(position)}")

        Log.e("GroupsAdapter", "onBindViewHolder: set publisher screen item layout = bindView=${getItemViewType(position)}")
        Log.e("GroupsAdapter", "onBindViewHolder: holder=${holder.itemViewType}")
        Log.e("GroupsAdapter", "onBindViewHolder: holder=$holder")

        when (getItemViewType(position)) {
            // Marquee rows show the group's items in a snapping list that advances by itself every
            // 10 seconds, as long as the group has more than one item.
            GroupWrapper.Type.MARQUEE -> {
                // The label is hidden when the holder is created, but its text is still kept
                // current.
                holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabel).text = groups[position].displayName

                (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)
                (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setItems(groups[position].items)
                // Every decoration is removed on each bind. The loop walks from the last index
                // down, so removing one does not shift the indices still to visit; without this,
                // each rebind would stack another divider.
                for (i in holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).itemDecorationCount - 1 downTo 0) {
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).removeItemDecorationAt(i)
                }
                // The scroll listener of an earlier bind, which holds that bind's position, goes too.
                holder.scrollListener?.let { holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).removeOnScrollListener(it) }
                holder.scrollListener = null
                // Single-item marquees get no divider, no auto-scroll and no listener; the
                // listener from the earlier bind has already been removed above.
                if (groups[position].items.size > 1) {

                    // Adding ColorDividerDecoration
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addItemDecoration(
                        ColorDividerDecoration(
                            ContextCompat.getColor(holder.itemView.context, R.color.accent_green)
                        )
                    )


                    // First auto-advance step: it scrolls the nested list one item past the first
                    // visible one and does not re-post itself. Later steps come from the settle
                    // branch of the scroll listener, because a smooth scroll passes through the
                    // settling state.
                    val autoScrollTask = Runnable {
                        holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).apply {
                            val layoutManager = layoutManager as AutoScrollableGroupLayoutManager
                            val firstVisible = layoutManager.findFirstVisibleItemPosition()
                            // The modulo wraps the end back to the start: with 4 items and item 3
                            // first visible, (3 + 1) % 4 is 0, so it smooth-scrolls back to item
                            // 0.
                            smoothScrollToPosition((firstVisible + 1) % (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).itemCount)
                        }
                    }



                    // A task already recorded for this row position is cancelled first, so
                    // rebinding the same position cancels the task it had recorded.
                    autoScrollTasks[position]?.let {
                        handler.removeCallbacks(it)
                    }
                    autoScrollTasks[position] = autoScrollTask
                    // The first step fires 10 seconds after the bind.
                    handler.postDelayed(autoScrollTask, 10_000)

                    holder.scrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            when {
                                // A user drag cancels the recorded task, so the automatic scroll
                                // does not fight the finger.
                                newState == RecyclerView.SCROLL_STATE_DRAGGING -> autoScrollTasks[position]?.let {
                                    handler.removeCallbacks(
                                        it
                                    )
                                }
                                // Settling follows both a released fling and each programmatic
                                // smooth scroll. This branch keeps the 10-second chain going: each
                                // run smooth-scrolls, which settles again and schedules the next
                                // run.
                                newState == RecyclerView.SCROLL_STATE_SETTLING -> {
                                    val scrollTaskAfterDragging = object : Runnable {
                                        override fun run() {
                                            val nextPosition = (recyclerView.layoutManager as AutoScrollableGroupLayoutManager)
                                                .findFirstVisibleItemPosition() + 1
                                            val adapterCount = (recyclerView.adapter as NestedGroupAdapter).itemCount
                                            // Example: with 5 items and item 2 first visible,
                                            // nextPosition 3 stays 3. With item 4 first visible, 5
                                            // % 5 gives 0, and the wrap path runs instead.
                                            val nextPositionSafe = nextPosition % adapterCount
                                            if (nextPositionSafe == 0) {
                                                // hide the list while jumping back to the start, then restart the first task
                                                handler.postDelayed({
                                                    // None of these delayed posts, and not the re-posted
                                                    // autoScrollTask either, is stored in
                                                    // autoScrollTasks; setGroups, which clears the whole
                                                    // handler, is what cancels them. The two 300 ms
                                                    // steps hide the jump to item 0, and the chain then
                                                    // resumes from autoScrollTask after 10 seconds.
                                                    recyclerView.visibility = View.INVISIBLE
                                                    recyclerView.scrollToPosition(0)
                                                    handler.postDelayed({
                                                        recyclerView.visibility = View.VISIBLE
                                                        handler.postDelayed(autoScrollTask, 10_000)
                                                    }, 300)
                                                }, 300)
                                            } else {
                                                recyclerView.smoothScrollToPosition(nextPositionSafe)
                                            }

                                        }
                                    }
                                    autoScrollTasks[position]?.let {
                                        handler.removeCallbacks(it)
                                    }
                                    // The settle task replaces the first task in autoScrollTasks,
                                    // so from then on a drag cancels the settle task.
                                    autoScrollTasks[position] = scrollTaskAfterDragging
                                    handler.postDelayed(scrollTaskAfterDragging, 10_000)
                                }
                            }
                        }
                    }
                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).addOnScrollListener(holder.scrollListener!!)

                }
            }

            // Vod and clip rows group the items by air date, newest first, into at most 10 date
            // keys, and show one key's items at a time, picked from a dropdown.
            GroupWrapper.Type.VOD, GroupWrapper.Type.CLIP -> {
                Log.e("GroupsAdapter", "onBindViewHolder: set vod or clip")
                holder.itemView.findViewById<AppCompatTextView>(R.id.dateGroupLabel).text = groups[position].displayName
                // The comparator returns second minus first, so newer air dates sort first. For
                // example, air dates 100 and 200 give 200 - 100 = 100, which places the 200 item
                // before the 100 item. Each item must be one of the two cast types.
                val sortedGroups = groups[position].items.sortedWith (
                    { t, t2 ->
                        val firstDate = if(t.item is VuitVod) (t.item as VuitVod).airDate else (t.item as VuitClip).airDate
                        val secondDate = if (t2.item is VuitVod) (t2.item as VuitVod).airDate else (t2.item as VuitClip).airDate

                        val diffrence = secondDate - firstDate
                        diffrence.toInt()
                    }
                )

                // Keys keep insertion order, and because items arrive newest first, the keys run
                // from newest to oldest. Once 10 keys exist, items of any further, older date are
                // dropped, so 12 distinct dates keep only the 10 newest.
                val itemsByDate = LinkedHashMap<String, ArrayList<GroupItem<*>>>()
                for (dateItem in sortedGroups) {
                    val date = if (dateItem.item is VuitVod) (dateItem.item as VuitVod).airDate else (dateItem.item as VuitClip).airDate
                    // Create a date object from the timestamp (assuming it's in seconds)
                    val targetDate = Date(date * 1000)
                    val pattern = "M/d/yy"
                    // Formats as month, day and two-digit year, using the default locale and time
                    // zone, so items whose times fall on the same local day share one key.
                    val simpleDateFormat = SimpleDateFormat(pattern,Locale.getDefault())

// Format the date to a string using the given pattern
                    var targetDateStr = simpleDateFormat.format(targetDate)

// Get the current date as a string
                    val currentDateStr = simpleDateFormat.format(Date())

// The date one day before now
                    val yesterdayStart = System.currentTimeMillis() - 24 * 60 * 60 * 1000
                    // Yesterday is taken as exactly 24 hours before now, formatted the same way
                    // and compared as a string.
                    val yesterdayDateStr = simpleDateFormat.format(Date(yesterdayStart))

// Check if the target date is today
                    if (targetDateStr == currentDateStr) {
                        targetDateStr = "Today"
                    }

// Check if the target date is yesterday
                    if (targetDateStr == yesterdayDateStr) {
                        // A date already replaced by Today can no longer equal this formatted
                        // string, so no key receives both labels.
                        targetDateStr = "Yesterday"
                    }

// Add a new date key only while there are fewer than 10 dates
                    if (!itemsByDate.containsKey(targetDateStr) && itemsByDate.size < 10) {
                        itemsByDate[targetDateStr] = arrayListOf()
                    }

// Add the item to its date's list
                    if (itemsByDate.containsKey(targetDateStr)) {
                        itemsByDate[targetDateStr]!!.add(dateItem)
                    }

                }
                // The as? cast leaves textView null when the layout's edit text is not an
                // AutoCompleteTextView. Every dropdown call below is then skipped, while the
                // nested list is still filled.
                val textView =
                    holder.itemView.findViewById<TextInputLayout>(R.id.dateDropdownLayout).editText as? AutoCompleteTextView

                // The first key is always the newest date, because a key is created for the first
                // item while the map is still empty. A group without items gets one empty key, so
                // the dropdown starts blank and the list is emptied.
                val keyList  = itemsByDate.keys.toList().ifEmpty { listOf("") }
                // Local to this bind and captured by the click listener, so each rebind starts the
                // selection again at the first, newest key.
                var selectedIndex = 0
                // Passing false to setText shows the text without running the filter; the adapter
                // is attached only afterwards.
                textView?.setText(keyList[0], false)
                textView?.setListSelection(0)
                textView?.performCompletion()
                val context = holder.itemView.context
                // The dropdown lists itemsByDate's own keys, not keyList, so an empty group gets
                // an empty dropdown list rather than the blank placeholder key.
                textView?.setAdapter(
                    ArrayAdapter(
                        context, android.R.layout.simple_spinner_item,
                        itemsByDate.keys.toList()
                    )
                )


                // Picking the entry already shown does nothing. Any other entry rebinds the view
                // models and replaces the list with that date's items, looked up by the picked
                // string.
                textView?.setOnItemClickListener { adapterView, view, i, l ->
                    if (i != selectedIndex) {
                        (holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)
                        (holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).adapter as NestedGroupAdapter).setItems(
                            itemsByDate[adapterView.adapter.getItem(i) as String] as List<GroupItem<out Any>>
                        );
                        selectedIndex = i
                    }
                }
                (holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)

                (holder.itemView.findViewById<RecyclerView>(R.id.dateGroupList).adapter as NestedGroupAdapter).setItems(

                    itemsByDate[keyList[0]].orEmpty() as List<GroupItem<out Any>>
                )


            }

            // Each item of a season group wraps a whole season as a GroupWrapper. The list shows
            // one season's items, and the dropdown switches between seasons by index.
            GroupWrapper.Type.SEASON -> {
                Log.e("GroupsAdapter", "onBindViewHolder: set season")
                holder.itemView.findViewById<AppCompatTextView>(R.id.seasonGroupLabel).text = groups[position].displayName
                // An empty season group leaves the nested list holding whatever items an earlier
                // bind of this holder set.
                if(groups[position].items.isNotEmpty()) {
                    (holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)
                    (holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).adapter as NestedGroupAdapter).setItems((groups[position].items[0].item as GroupWrapper).items)
                }
                logD(this, "name: ${groups[position].displayName} seasonCount: ${groups[position].items.size}")
                if (groups[position].items.size > 1) {
                    val seasonsTextView =
                        holder.itemView.findViewById<TextInputLayout>(R.id.seasonDropdownLayout).editText as? AutoCompleteTextView
                    // Dropdown index i matches items[i], so the labels come out in the same order
                    // as the seasons.
                    val seasons = groups[position].items.map { it.itemLabel }
                    var selectedIndex = 0
                    seasonsTextView?.setText(seasons[selectedIndex], false)
                    seasonsTextView?.setListSelection(selectedIndex)
                    seasonsTextView?.performCompletion()
                    val context = holder.itemView.context
                    seasonsTextView?.setAdapter(ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, seasons))
                    seasonsTextView?.setOnItemClickListener { _, _, i, _ ->
                        if (i != selectedIndex) {
                            (holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)
                            (holder.itemView.findViewById<RecyclerView>(R.id.seasonGroupList).adapter as NestedGroupAdapter).setItems((groups[position].items[i].item as GroupWrapper).items)
                            selectedIndex = i
                        }
                    }
                    holder.itemView.findViewById<TextInputLayout>(R.id.seasonDropdownLayout).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextInputLayout>(R.id.seasonDropdownLayout).visibility = View.GONE
                }
                // seasonItems is the list of seasons, not episodes; the logs and the favorite tap
                // use its first entry.
                val seasonItems = groups[position].items
                Log.e("GroupsAdapter", "onBindViewHolder:anyOf--> "+seasonItems.size+" ")
                Log.e("GroupsAdapter", "onBindViewHolder:anyOf getIsFavorite--> "+seasonItems.firstOrNull()?.isFavorite+" ")
                Log.e("GroupsAdapter", "onBindViewHolder:anyOf getShowId--> "+seasonItems.firstOrNull()?.showId+" ")
                Log.e("GroupsAdapter", "onBindViewHolder:anyOf getItemId--> "+seasonItems.firstOrNull()?.itemId+" ")

                // For a signed-in user, meaning any non-null token, the favorite icon is hidden.
                // Nothing in this bind makes it visible again, so a reused holder keeps it hidden.
                if(seasonItems.isNotEmpty()) {
                    if(myPreferenceManager.getUserToken() != null) {
                        Log.e(
                            "GroupsAdapter",
                            "onBindViewHolder: check favorite icon = 11  pageId=${mainViewModel.currentPageId}"
                        )
                        holder.itemView.findViewById<ImageView>(R.id.favoriteIcon)?.visibility = View.GONE
                    }
                }
                // The tap sends the first season's showId and favorite flag, then asks the main
                // and publisher view models to reset and refresh. It indexes seasonItems[0], so it
                // expects a non-empty season group.
                holder.itemView.findViewById<ImageView>(R.id.favoriteIcon).setOnClickListener {
                    liveChannelPlaybackViewModel.toggleFavorite(1, seasonItems[0].showId, seasonItems[0].isFavorite)
                    mainViewModel.triggerReset()
                    publisherViewModel.refresh()
                }
            }

            // Info card rows show the first item as a station card. When more groups follow it in
            // the list, those remaining groups appear as sub-groups with their own selector.
            GroupWrapper.Type.INFO_CARD -> {
                // With firstOrNull, an empty card group skips the card fields, while the favorite
                // chip and the sub-groups below are still set up.
                val item = groups[position].items.firstOrNull()

                if (item != null) {
                    // The first item must be an InfoCardItem; the cast throws otherwise.
                    val infoCardItem = item as InfoCardItem

                    holder.itemView.findViewById<ImageView>(R.id.stationPosterImage).visibility = View.VISIBLE

                    Log.e("GroupsAdapter", "onBindViewHolder: info card : "+infoCardItem)
                    Log.e("GroupsAdapter", "onBindViewHolder: info card : "+infoCardItem.posterImageUrl)
                    Log.e("GroupsAdapter", "onBindViewHolder: info card : "+infoCardItem.itemImageUrl)
                    Log.e("GroupsAdapter", "onBindViewHolder: info card : "+infoCardItem.titleImageUrl)

                    Glide.with(holder.itemView.context)
                        .load(
                            infoCardItem.posterImageUrl
                        )
                        .into(holder.itemView.findViewById<ImageView>(R.id.stationPosterImage))

                    // The logo's parent must give it FrameLayout params. Its height is set from a
                    // dimension resource on every bind.
                    val layoutParams = holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo).layoutParams as FrameLayout.LayoutParams

                    val layoutMarginDimen = holder.itemView.context.resources.getDimension(R.dimen.title_image_height)

                    layoutParams.height = layoutMarginDimen.toInt()

                    holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo).layoutParams = layoutParams

                    // Tablets load the title image with no placeholder or error drawable. Phones
                    // show the fallback drawable while loading, on error and for a null url.
                    if (holder.itemView.context.resources.getBoolean(R.bool.isTablet)) {
                        Glide.with(holder.itemView.context)
                            .load(
                                infoCardItem.titleImageUrl
                            )
                            .into(holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo))

                    } else {
                        Glide.with(holder.itemView.context)
                            .load(
                                infoCardItem.titleImageUrl
                            ).error(R.drawable.fallback_vuit_image)
                            .placeholder(R.drawable.fallback_vuit_image)
                            .fallback(R.drawable.fallback_vuit_image)
                            .into(holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo))

                    }

                    val callSign = infoCardItem.callSign
                    val location = infoCardItem.displayLocation
                    // An empty call sign or location hides that view with GONE, so its space
                    // collapses; the station card below uses INVISIBLE instead.
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationCallSign).visibility = if (callSign.isNotEmpty()) View.VISIBLE else View.GONE
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationLocation).visibility = if (location.isNotEmpty()) View.VISIBLE else View.GONE

                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationCallSign).text = callSign
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationLocation).text = location
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationDescription).text = infoCardItem.description
                    // The chip icon reflects the item's favorite flag at bind time.
                    holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                        .chipIcon = ResourcesCompat.getDrawable(
                        holder.itemView.context.resources,
                        if(infoCardItem.isFavorite) R.drawable.icon_fav_active else R.drawable.ic_round_star_border_24,
                        null
                    )



                }

                // favorite
                holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                    .setOnClickListener {
                        // A null or empty token counts as signed out and opens the login prompt
                        // instead of toggling.
                        val userToken = myPreferenceManager.getUserToken()
                        if (userToken.isNullOrEmpty()) {
                            showFavoriteDialog(
                                holder.itemView.context,
                                object : LoginPromptListener {
                                    override fun onLoginClick() {
                                        // groups[position] is read when the login button is
                                        // pressed, not at bind time, so it sees the list as it
                                        // stands then.
                                        val item = groups[position].items.firstOrNull()
                                        if (item != null) {
                                            val infoCardItem = item as InfoCardItem
                                            mainViewModel.setChannelSelection(infoCardItem.itemId)
                                        }
                                    }

                                    override fun onCancelClick() {
                                    }
                                }
                            )
                        } else {
                            // The item is read again at tap time; an empty group makes the tap do
                            // nothing.
                            val item = groups[position].items.firstOrNull()
                            if (item != null) {
                                val infoCardItem = item as InfoCardItem
                                Log.e("GroupsAdapter", "onBindViewHolder: favorite button in publisher screen click on favorite itemId=" + infoCardItem.itemId + "   favorite=" + infoCardItem.isFavorite + "   name=" + infoCardItem.showId + " ")
                                Log.e("GroupsAdapter", "onBindViewHolder: favorite button   list size before=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items?.size)
                                // Keeps the cached Shows list in step before toggleFavorite.
                                // Un-favoriting removes the entry with the same itemId and keeps
                                // it in selectedItem; favoriting adds the kept entry back at the
                                // end of the list. With an empty or missing Shows list, neither
                                // happens.
                                if (!GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items.isNullOrEmpty()) {
                                    if (infoCardItem.isFavorite) {
                                        // The cached list must be an ArrayList at runtime for this
                                        // cast. When no entry matches, selectedItem becomes null
                                        // and the remove takes nothing out.
                                        selectedItem = (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items as ArrayList<GroupItem<*>>)
                                            .firstOrNull { it.itemId == infoCardItem.itemId }
                                        (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items as ArrayList<GroupItem<*>>).remove(selectedItem)
                                    } else if (selectedItem != null) {
                                        (GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items as ArrayList<GroupItem<*>>).add(selectedItem!!)
                                    }
                                }
                                Log.e("GroupsAdapter", "onBindViewHolder: favorite button   list size after=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Shows]?.items?.size)
                                // toggleFavorite receives the flag from before the tap, and the
                                // icon is chosen from that flag inverted: a favorited item gets
                                // the empty star, and an unfavorited one gets the active icon.
                                liveChannelPlaybackViewModel.toggleFavorite(1013, infoCardItem.itemId, infoCardItem.isFavorite)
                                holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                                    .chipIcon = ResourcesCompat.getDrawable(
                                    holder.itemView.context.resources,
                                    if(infoCardItem.isFavorite) R.drawable.ic_round_star_border_24 else R.drawable.icon_fav_active,
                                    null
                                )
                                mainViewModel.triggerReset()
                                publisherViewModel.refresh()
                            }
                        }
                    }


                // if only 1 group, don't bind nested groups
                if (groups.size > 1) {
                    // subList is a view over groups, and indices shift by one. For [card, A, B],
                    // the sub-groups are [A, B] and pageTitles becomes {0: A, 1: B}.
                    val nestedGroups = groups.subList(1, groups.size)

                    for ((index, group) in nestedGroups.withIndex()) {
                        pageTitles[index] = group.displayName
                    }

                    val firstNestedGroup = nestedGroups.first()
                    Log.e("ActivityUtils", "onBindViewHolder:else---->" + (mainViewModel.currentPageId == PageId.SHOWS && (firstNestedGroup.type == GroupWrapper.Type.PUBLISHER || firstNestedGroup.type == GroupWrapper.Type.SHOW)) + " ")
                    val groupName = firstNestedGroup.displayName


                    // The selector appears only with two or more sub-groups. With one, its name is
                    // shown through the label alone.
                    if (nestedGroups.size > 1) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).text =
                            pageTitles[0]
                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).visibility = View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).isSelected = true
                        Glide.with(holder.itemView.context)
                            .load(R.drawable.ic_round_arrow_drop_down_24)
                            .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrowPublisher))


                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).setOnClickListener {
                            val view = holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher)
                            val categoryList = nestedGroups
                            val context = holder.itemView.context
                            val tabLabel = holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher)

                            // The popup lists the sub-groups and is given the currently shown name
                            // as the selection.
                            showPublisherPopup(
                                categoryList,
                                view,
                                context,
                                tabLabel,
                                holder,
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).text.toString(),
                                0
                            )
                        }
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).visibility = View.GONE
                    }

                    // The sub-group list scrolls horizontally with a GroupsLayoutManager, which is
                    // set anew on each bind.
                    holder.itemView.findViewById<RecyclerView>(R.id.publisherGroupListPublisher).layoutManager = GroupsLayoutManager(holder.itemView.context,RecyclerView.HORIZONTAL)

                    holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabelPublisher).text = groupName
                    // A new nested adapter is made on every bind and attached by bindNestedGroup,
                    // so nothing in the previous bind's nested list carries over.
                    val nestedAdapter = NestedGroupAdapter(onItemClick)
                    nestedAdapter.bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)

                    nestedAdapter.setDisplayName(groupName)
                    val layoutLatestManager = holder.itemView.findViewById<RecyclerView>(R.id.publisherGroupListPublisher).layoutManager
                    layoutLatestManager?.onSaveInstanceState() // Save layout manager state

                    // Index 0 shows the first sub-group; bindNestedGroup picks its layout from the
                    // type of that group's first item.
                    bindNestedGroup(nestedGroups, 0, holder.itemView.findViewById(R.id.publisherGroupListPublisher), holder.itemView.findViewById(R.id.headerListPublisher), holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabelPublisher), nestedAdapter, holder.itemView.context)



                }

            }

            // Works like the info card, with these differences: the new poster url wins when it is
            // not empty, the logo uses stationLogoUrl and another height dimension, a missing call
            // sign or location keeps its space, and favorites edit the Stations list.
            GroupWrapper.Type.STATION_INFO_CARD->{
                val item = groups[position].items.firstOrNull()
                if (item != null) {
                    val infoCardItem = item as InfoCardItem
                    logD(this, "posterUrl: ${infoCardItem.posterImageUrl}")
                    logD(this, "posterUrl new: ${infoCardItem.newPosterImageUrl}")

                    if(infoCardItem.newPosterImageUrl.isNotEmpty()){
                        Glide.with(holder.itemView.context)
                            .load(
                                infoCardItem.newPosterImageUrl
                            )
                            .into(holder.itemView.findViewById<ImageView>(R.id.stationPosterImage))
                    } else{
                        Glide.with(holder.itemView.context)
                            .load(
                                infoCardItem.posterImageUrl
                            )
                            .into(holder.itemView.findViewById<ImageView>(R.id.stationPosterImage))

                    }



                    val layoutParams = holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo).layoutParams as FrameLayout.LayoutParams

                    val layoutMarginDimen = holder.itemView.context.resources.getDimension(R.dimen.title_image_height_d)

                    layoutParams.height = layoutMarginDimen.toInt()

                    holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo).layoutParams = layoutParams

                    Glide.with(holder.itemView.context)
                        .load(
                            infoCardItem.stationLogoUrl
                        )
                        .into(holder.itemView.findViewById<ImageView>(R.id.publisherStationLogo))


                    val callSign = infoCardItem.callSign
                    val location = infoCardItem.displayLocation
                    // INVISIBLE keeps the empty view's space, unlike the GONE used by the info
                    // card.
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationCallSign).visibility = if (callSign.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationLocation).visibility = if (location.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationCallSign).text = callSign
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationLocation).text = location
                    holder.itemView.findViewById<MaterialTextView>(R.id.publisherStationDescription).text = infoCardItem.description
                    holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                        .chipIcon = ResourcesCompat.getDrawable(
                        holder.itemView.context.resources,
                        if(infoCardItem.isFavorite) R.drawable.icon_fav_active else R.drawable.ic_round_star_border_24,
                        null
                    )



                }

                // favorite
                holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                    .setOnClickListener {
                        val userToken = myPreferenceManager.getUserToken()
                        if (userToken.isNullOrEmpty()) {
                            showFavoriteDialog(
                                holder.itemView.context,
                                object : LoginPromptListener {
                                    override fun onLoginClick() {
                                        val item = groups[position].items.firstOrNull()
                                        if (item != null) {
                                            val infoCardItem = item as InfoCardItem
                                            mainViewModel.setChannelSelection(infoCardItem.itemId)
                                        }
                                    }

                                    override fun onCancelClick() {
                                    }
                                }
                            )
                        } else {
                            val item = groups[position].items.firstOrNull()
                            if (item != null) {
                                val infoCardItem = item as InfoCardItem
                                Log.e("ActivityUtils", "onBindViewHolder: favorite button in publisher screen click on favorite itemId=" + infoCardItem.itemId + "   favorite=" + infoCardItem.isFavorite + "   name=" + groups[position].showId + " ")
                                Log.e("ActivityUtils", "onBindViewHolder: favorite button   list size before=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items?.size)
                                // Same bookkeeping as the info card, on the Stations list, and
                                // sharing the one selectedItem field with it. Un-favoriting on one
                                // card type and then favoriting on the other adds the kept entry
                                // to the second card's list.
                                if (!GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items.isNullOrEmpty()) {
                                    if (infoCardItem.isFavorite) {
                                        Log.e("ActivityUtils", "onBindViewHolder: favorite button   check groups=" + groups[position] + " ")
                                        Log.e("ActivityUtils", "onBindViewHolder: favorite button   check groups=" + groups[position].showId + " ")
                                        Log.e("ActivityUtils", "onBindViewHolder: favorite button   check groups=" + groups[position].type + " ")
                                        Log.e("ActivityUtils", "onBindViewHolder: favorite button   check groups=" + groups[position].displayName + " ")
                                        (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items as ArrayList<GroupItem<*>>).map {
                                            Log.e("ActivityUtils", "onBindViewHolder: favorite button   ==========================")
                                            Log.e("ActivityUtils", "onBindViewHolder: favorite button   check publisherID=" + it.itemId + "   itemID=" + infoCardItem.itemId + "  ")
                                            Log.e("ActivityUtils", "onBindViewHolder: favorite button   check publisherID=" + it.showId + "   itemID=" + infoCardItem.showId + "  ")
                                        }
                                        selectedItem = (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items as ArrayList<GroupItem<*>>)
                                            .firstOrNull { it.itemId == infoCardItem.itemId }
                                        (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items as ArrayList<GroupItem<*>>).remove(selectedItem)
                                    } else if (selectedItem != null) {
                                        (GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items as ArrayList<GroupItem<*>>).add(selectedItem!!)
                                    }
                                }
                                Log.e("ActivityUtils", "onBindViewHolder: favorite button   list size after=" + GroupWrapperRegistry.groupWrappers[GroupCategory.Stations]?.items?.size)
                                liveChannelPlaybackViewModel.toggleFavorite(1013, infoCardItem.itemId, infoCardItem.isFavorite)
                                holder.itemView.findViewById<Chip>(R.id.favoriteChip)
                                    .chipIcon = ResourcesCompat.getDrawable(
                                    holder.itemView.context.resources,
                                    if(infoCardItem.isFavorite) R.drawable.ic_round_star_border_24 else R.drawable.icon_fav_active,
                                    null
                                )
                                mainViewModel.triggerReset()
                                publisherViewModel.refresh()
                            }
                        }
                    }


                // if only 1 group, don't bind nested groups
                if (groups.size > 1) {
                    // Sub-groups are handled exactly as for the info card: they start at
                    // groups[1], and pageTitles is keyed from 0.
                    val nestedGroups = groups.subList(1, groups.size)

                    for ((index, group) in nestedGroups.withIndex()) {
                        pageTitles[index] = group.displayName
                    }

                    val firstNestedGroup = nestedGroups.first()
                    Log.e("ActivityUtils", "onBindViewHolder:else---->" + (mainViewModel.currentPageId == PageId.SHOWS && (firstNestedGroup.type == GroupWrapper.Type.PUBLISHER || firstNestedGroup.type == GroupWrapper.Type.SHOW)) + " ")
                    val groupName = firstNestedGroup.displayName

                    if (nestedGroups.size > 1) {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).text =
                            pageTitles[0]
                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).visibility = View.VISIBLE
                        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).isSelected = true
                        Glide.with(holder.itemView.context)
                            .load(R.drawable.ic_round_arrow_drop_down_24)
                            .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrowPublisher))


                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).setOnClickListener {
                            val view = holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher)
                            val categoryList = nestedGroups
                            val context = holder.itemView.context
                            val tabLabel = holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher)

                            showPublisherPopup(
                                categoryList,
                                view,
                                context,
                                tabLabel,
                                holder,
                                holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryNamePublisher).text.toString(),
                                0
                            )
                        }
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.clSelectionsPublisher).visibility = View.GONE
                    }

                    holder.itemView.findViewById<RecyclerView>(R.id.publisherGroupListPublisher).layoutManager = GroupsLayoutManager(holder.itemView.context,RecyclerView.HORIZONTAL)

                    holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabelPublisher).text = groupName
                    val nestedAdapter = NestedGroupAdapter(onItemClick)
                    nestedAdapter.bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)

                    nestedAdapter.setDisplayName(groupName)
                    val layoutLatestManager = holder.itemView.findViewById<RecyclerView>(R.id.publisherGroupListPublisher).layoutManager
                    layoutLatestManager?.onSaveInstanceState() // Save layout manager state

                    bindNestedGroup(nestedGroups, 0, holder.itemView.findViewById(R.id.publisherGroupListPublisher), holder.itemView.findViewById(R.id.headerListPublisher), holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabelPublisher), nestedAdapter, holder.itemView.context)



                }

            }

            else -> {
                if (getItemViewType(position) != 12 || getItemViewType(position) != 11) {
                    // Only the shows page counts as a publisher grid, and only for PUBLISHER or
                    // SHOW rows; the channels page always takes the plain path below.
                    val isPublisherGrid = mainViewModel.currentPageId == PageId.SHOWS && (getItemViewType(position) == GroupWrapper.Type.PUBLISHER || getItemViewType(position) == GroupWrapper.Type.SHOW)

                    Log.e("GroupsAdapter", "onBindViewHolder:else---->"+isPublisherGrid+" ")

                    if (isPublisherGrid) {
                        // Only the row at adapter position 0 builds the grid with its category
                        // selector. Any other publisher or show row on the shows page is hidden.
                        if (holder.absoluteAdapterPosition == 0) {
                            val displayName = groups[position].displayName
                            holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabel).text = displayName
                            holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabel).visibility = View.GONE
                            // At position 0 this reads pageTitles[0]. That holds groups[0]'s name
                            // after holder creation, but groups[1]'s name if an info-card bind has
                            // written the map since.
                            holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName).text =
                                pageTitles[position]
                            holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections).visibility = View.VISIBLE
                            Glide.with(holder.itemView)
                                .load(R.drawable.ic_round_arrow_drop_down_24)
                                .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrow))

                            holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections).setOnClickListener {
                                val view = holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections)
                                // The popup lists every outer group, not only the shown one, with
                                // the current selector text as the selection.
                                val categoryList = groups
                                val context = holder.itemView.context
                                val tabLabel = holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName)

                                showCategoryPopup(
                                    categoryList,
                                    view,
                                    context,
                                    tabLabel,
                                    holder,
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName).text.toString()
                                )
                            }
                            (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, holder.itemView.findViewById(R.id.nestedGroupList))
                            (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setDisplayName(displayName)
                            val layoutManager = holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager
                            layoutManager?.onSaveInstanceState() // Save layout manager state
                            (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setItems(groups[position].items)
                            // Only a holder whose context is MainActivity itself can restore a
                            // stored position; a context that wraps the activity fails this check.
                            if (holder.itemView.context is MainActivity) {
                                val mainActivity = holder.itemView.context as MainActivity

                                // When the favourite group label stored in MainActivity names this
                                // group, the list is restored to the item position stored there.
                                if (mainActivity.getFavoriteGroupLabel() == displayName) {
                                    val ind = mainActivity.getFavoriteItemPosition()
                                    holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).scrollToPosition(ind)
                                }
                            }
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections).visibility = View.GONE
                            // The whole row is hidden, not removed, so it still takes up an
                            // adapter position.
                            holder.itemView.visibility = View.GONE
                        }
                    } else {
                        // Plain rows: the label shows the group name, the nested list gets all the
                        // items, and the same favourite-position restore as above applies.
                        val displayName = groups[position].displayName
                        holder.itemView.findViewById<AppCompatTextView>(R.id.nestedGroupLabel).text = displayName
                        (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).bindViewModels(mainViewModel, liveChannelPlaybackViewModel, publisherViewModel, myPreferenceManager, tempView)
                        (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setDisplayName(displayName)
                        val layoutManager = holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).layoutManager
                        layoutManager?.onSaveInstanceState() // Save layout manager state
                        (holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).adapter as NestedGroupAdapter).setItems(groups[position].items)
                        if (holder.itemView.context is MainActivity) {
                            val mainActivity = holder.itemView.context as MainActivity

                            if (mainActivity.getFavoriteGroupLabel() == displayName) {
                                val ind = mainActivity.getFavoriteItemPosition()
                                holder.itemView.findViewById<RecyclerView>(R.id.nestedGroupList).scrollToPosition(ind)
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Group types double as view types, so a holder is reused only for a row of the same group
     * type, which keeps the setup from onCreateViewHolder valid.
     */
    override fun getItemViewType(position: Int): Int {
        return groups[position].type
    }

    //Pop up window
    internal var popupWindow: PopupWindow? = null
    /**
     * Opens the category dropdown under the selector of row 0. While the popup is open, the
     * selector is dimmed and its arrow flipped up; the dismiss listener puts both back.
     */
    private fun showCategoryPopup(
        categoryList: List<GroupWrapper>,
        view: View,
        context: Context,
        tabLabel: TextView,
        holder: GroupViewHolder,
        selectedName: String,
    ) {

        // Set EditTextStroke
        holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections).background = ContextCompat.getDrawable(context, R.drawable.bg_et_dim)
        holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName).setTextColor(
            ContextCompat.getColor(context, R.color.chip_background_color)
        )
        Glide.with(holder.itemView)
            .load(R.drawable.ic_round_arrow_drop_up_24)
            .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrow))


        // popupWindow is one slot shared by both popups, so opening either one closes the popup
        // already open, and that popup's dismiss listener restores its own selector.
        popupWindow?.dismiss()
        val inflater =
            (context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // size comes from the PopupWindow constructor.
        val layout: View = inflater.inflate(R.layout.layout_popup, null)
        val recyclerPopup = layout.findViewById<View>(R.id.recycler_popup) as RecyclerView
        recyclerPopup.layoutManager = LinearLayoutManager(context)

        // The width is the anchor's width plus 100 pixels, so a 600 px selector gives a 700 px
        // popup, and the height wraps the list. The last argument makes the popup focusable.
        popupWindow = PopupWindow(
            layout,
            view.width + 100,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow!!.setBackgroundDrawable(
            ContextCompat.getDrawable(context, R.drawable.bg_popup)
        )

        // The adapter gets the groups, the current name, and a click listener holding the list,
        // the label, the holder and this adapter.
        val groupAdapter = GroupAdapter(context,
            categoryList, PopupGroupClickListener(categoryList,  tabLabel,holder,this),
            selectedName
        )

        popupWindow?.setOnDismissListener {
            Log.e("GroupsAdapter", "openLongPressedPopupWindow: dismisslistener")

            holder.itemView.findViewById<ConstraintLayout>(R.id.clSelections).background = ContextCompat.getDrawable(context, R.drawable.bg_et)
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName).setTextColor(
                ContextCompat.getColor(context, R.color.header_title_text_color)
            )
            Glide.with(holder.itemView)
                .load(R.drawable.ic_round_arrow_drop_down_24)
                .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrow))

        }
        recyclerPopup.adapter = groupAdapter
        // Shown below the anchor, shifted 10 pixels down.
        popupWindow?.showAsDropDown(view, 0, 10)

    }

    /**
     * Holds the cached entry removed by the last un-favorite tap on either info-card type, so the
     * next favorite tap can add it back. One slot serves both the Shows and Stations lists, and
     * setGroups does not reset it.
     */
    private var selectedItem: GroupItem<*>? = null

    /**
     * The publisher variant of the dropdown: it styles the passed anchor and label rather than
     * looking them up, adds dividers, sizes the popup from the row width, and routes clicks
     * through GroupClickListener.
     */
    private fun showPublisherPopup(
        categoryList: List<GroupWrapper>,
        view: View,
        context: Context,
        tabLabel: TextView,
        holder: GroupViewHolder,
        selectedName: String,
        position:Int
    ) {

        // Set EditTextStroke
        view.background = ContextCompat.getDrawable(holder.itemView.context,R.drawable.bg_et_dim)
        tabLabel.setTextColor(
           holder.itemView.context.resources.getColor(R.color.chip_background_color)
        )
        Glide.with(holder.itemView.context)
            .load(R.drawable.ic_round_arrow_drop_up_24)
            .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrowPublisher))


        popupWindow?.dismiss()
        val inflater =
            (holder.itemView.context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val layout: View = inflater.inflate(R.layout.layout_popup, null)
        val recyclerPopup = layout.findViewById<View>(R.id.recycler_popup) as RecyclerView
        recyclerPopup.layoutManager = LinearLayoutManager(holder.itemView.context)
        val dividerItemDecoration = DividerItemDecoration(
            holder.itemView.context,
            DividerItemDecoration.VERTICAL
        )
        dividerItemDecoration.setDrawable(
            holder.itemView.resources
                .getDrawable(R.drawable.default_divider_decoration)
        )
        recyclerPopup.addItemDecoration(dividerItemDecoration)

        // Example: a row 1000 px wide gives an 890 px popup, since 0.89 is applied and the result
        // is truncated to an Int.
        val popupWidth = (
                holder.itemView.width * 0.89).toInt()
        popupWindow = PopupWindow(
            layout,
            popupWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow!!.setBackgroundDrawable(
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_popup)
        )

        val groupAdapter = GroupAdapter(
            holder.itemView.context,
            categoryList, GroupClickListener(categoryList,  tabLabel,this, holder),
            selectedName
        )

        // Dismissing restores the normal background, text color and down arrow, also when the
        // opening of another popup is what dismisses this one.
        popupWindow?.setOnDismissListener {
            Log.e("ActivityUtils", "openLongPressedPopupWindow: dismisslistener")

            view.background = ContextCompat.getDrawable(holder.itemView.context,R.drawable.bg_et)
            tabLabel.setTextColor(
                holder.itemView.resources.getColor(R.color.header_title_text_color)
            )
            Glide.with(holder.itemView.context)
                .load(R.drawable.ic_round_arrow_drop_down_24)
                .into(holder.itemView.findViewById<ImageView>(R.id.selectionArrowPublisher))



        }
        recyclerPopup.adapter = groupAdapter
        popupWindow?.showAsDropDown(view, 0, 10)

    }

    /**
     * Shows groups[position] of the passed list in rvGrid. For date or season content it also
     * fills rvLabel with selectable labels and gtvTitle with the group name. The parameter groups
     * shadows the adapter's field, so every groups[...] here reads the passed list; both binds
     * pass the sub-group list and 0.
     */
    internal fun bindNestedGroup(groups: List<GroupWrapper>, position: Int, rvGrid: RecyclerView, rvLabel: RecyclerView, gtvTitle: AppCompatTextView, adapter: NestedGroupAdapter, context: Context) {
        // Detaching first means the grid gets the adapter back only at the end, after its items
        // are set, so it rebuilds its views from the new items.
        rvGrid.adapter = null

        val items = groups[position].items
        if (items.isNotEmpty()) {
            // The first item's type decides the layout for the whole group.
            when (items.first().type) {
                GroupWrapper.Type.VOD, GroupWrapper.Type.CLIP -> {
                    rvLabel.isVisible = true
                    gtvTitle.isVisible = true
                    Log.e("GroupsAdapter", "onBindViewHolder: set vod or clip")
                    gtvTitle.text = groups[position].displayName
                    // Same newest-first sort, 10-key date grouping and Today/Yesterday labelling
                    // as the vod and clip bind in onBindViewHolder; here the labels go into a
                    // horizontal label list instead of a dropdown.
                    val sortedGroups = groups[position].items.sortedWith (
                        { t, t2 ->
                            val firstDate = if(t.item is VuitVod) (t.item as VuitVod).airDate else (t.item as VuitClip).airDate
                            val secondDate = if (t2.item is VuitVod) (t2.item as VuitVod).airDate else (t2.item as VuitClip).airDate
                            val diffrence = secondDate - firstDate
                            diffrence.toInt()
                        }
                    )

                    val itemsByDate = LinkedHashMap<String, ArrayList<GroupItem<*>>>()
                    for (dateItem in sortedGroups) {
                        val date = if (dateItem.item is VuitVod) (dateItem.item as VuitVod).airDate else (dateItem.item as VuitClip).airDate
                        // Create a date object from the timestamp (assuming it's in seconds)
                        val targetDate = Date(date * 1000)
                        // Define the date pattern
                        val pattern = "M/d/yy"
                        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

                        // Format the target date
                        var targetDateStr = simpleDateFormat.format(targetDate)

                        // Get the current date
                        val currentDateStr = simpleDateFormat.format(Date())  // Today's date formatted

                        // Calculate yesterday's date by subtracting 24 hours (in milliseconds) from the current time
                        val yesterdayMillis = System.currentTimeMillis() - 24 * 60 * 60 * 1000
                        val yesterdayDateStr = simpleDateFormat.format(Date(yesterdayMillis))  // Yesterday's date formatted

                        // Add "Today" or "Yesterday" for current and yesterday dates
                        if (targetDateStr == currentDateStr) {
                            targetDateStr = "Today"
                        }
                        if (targetDateStr == yesterdayDateStr) {
                            targetDateStr = "Yesterday"
                        }

                        // Add a new date key only while there are fewer than 10 dates
                        if (!itemsByDate.containsKey(targetDateStr) && itemsByDate.size < 10) {
                            itemsByDate[targetDateStr] = arrayListOf()
                        }

                        // Add the group item to the corresponding date
                        if (itemsByDate.containsKey(targetDateStr)) {
                            itemsByDate[targetDateStr]!!.add(dateItem)
                        }

                    }

                    // Never empty here: items is not empty, and the first item always creates a
                    // key because the map is still empty at that point.
                    val keyList  = itemsByDate.keys.toList()

                    val newestItems = itemsByDate[keyList.first()]
                    adapter.setItems(newestItems as List<GroupItem<out Any>>);
                    rvLabel.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


                    // The label list receives the date keys, and GroupMapLambda receives the date
                    // map and the grid adapter.
                    rvLabel.adapter = LabelListAdapter(keyList, GroupMapLambda(itemsByDate,  adapter))
                }

                GroupWrapper.Type.SEASON -> {
                    rvLabel.isVisible = true
                    gtvTitle.isVisible = true
                    Log.e("GroupsAdapter", "onBindViewHolder: set season")
                    gtvTitle.text = groups[position].displayName
                    val items = groups[position].items


                    // items is already known to be non-empty here, so the first season's items are
                    // always set.
                    if(items.isNotEmpty()) {
                        adapter.setItems((items[0].item as GroupWrapper).items)
                    }
                    logD(this, "name: ${groups[position].displayName} seasonCount: ${groups[position].items.size}")
                    // Labels appear only with more than one season. Their order matches items,
                    // which GroupItemLambda also receives.
                    if (items.size > 1) {

                        val labelList  = groups[position].items.map {
                            it.itemLabel
                        }

                        rvLabel.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


                        rvLabel.adapter = LabelListAdapter(labelList, GroupItemLambda(adapter,  items))
                        rvLabel.isVisible = true
                    } else {
                        rvLabel.isVisible = false
                    }

                    // The [0] reads stay in range because this branch runs only for a non-empty
                    // list.
                    val seasonItems = groups[position].items
                    Log.e("GroupsAdapter", "onBindViewHolder:anyOf--> "+seasonItems.size+" ")
                    Log.e("GroupsAdapter", "onBindViewHolder:anyOf getIsFavorite--> "+seasonItems[0].isFavorite+" ")
                    Log.e("GroupsAdapter", "onBindViewHolder:anyOf getShowId--> "+seasonItems[0].showId+" ")
                    Log.e("GroupsAdapter", "onBindViewHolder:anyOf getItemId--> "+seasonItems[0].itemId+" ")
                }
                else -> {
                    // Any other item type gets no title or labels, and the grid shows the group's
                    // items directly.
                    gtvTitle.isVisible = false

                    //setting items
                    adapter.setItems(groups[position].items);

                    rvLabel.isVisible = false

                }
            }
        }
        // With an empty group nothing above runs, so the grid gets the adapter as passed, and
        // rvLabel and gtvTitle keep their previous visibility.
        rvGrid.adapter = adapter
    }

    /**
     * Plain holder; views are looked up by id on each bind. It keeps the nested list's scroll
     * listener of its last bind, so the next bind can remove it.
     */
    class GroupViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var scrollListener: RecyclerView.OnScrollListener? = null
    }

}
