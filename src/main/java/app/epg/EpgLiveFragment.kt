/*
 * Shows a scrollable program guide for the channels of one group, loading each channel's schedule
 * one at a time. After the view is laid out, setupEpgView sizes the rows, setupObservable
 * subscribes to the schedule LiveData, and applyData fills placeholder rows and starts the chain
 * at channel 0. Each processEpg call either reads a cached JSON file or calls startPlayback; a
 * programSchedule emission then reaches onLoadComplete and fillData, which builds the row, caches
 * the list, advances channelIndex and calls processEpg for the next channel. Group switches and a
 * six-hour refresh timer reset channelIndex, channelPosition and the placeholder rows, using the
 * loading, staleLoad, stopped and force flags shared by these steps.
 */
package app.epg

import guide.ChannelInfoBuilder
import guide.EpgAdapter
import app.adapters.GroupAdapter
import guide.ProgramEvent

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvaza.epgview.core.EPGView
import model.GroupKey
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.Program
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.vuit.R

import app.livetv.LiveChannelPlaybackViewModel
import app.main.MainViewModel

import dagger.android.support.AndroidSupportInjection

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment's host context must implement ProgramGuideListener, and its activity must be a
 * MainActivity.
 */
class EpgLiveFragment : Fragment() {

    /**
     * Index into groupItems of the channel whose schedule is loaded next. fillData advances it
     * after every schedule, whether the row is shown or not; switchGroup and RefreshTimerTask
     * reset it to 0.
     */
    var channelIndex = 0
    /**
     * Row position given to channels that actually get a row, so it advances only when fillData
     * keeps a row.
     */
    private var channelPosition = 0
    var progressBar: View? = null
        private set
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Starts the guide on the first group and must run after the view exists, because it uses
     * requireView. With no groups it only logs, so the guide stays hidden behind the progress bar
     * set visible in onViewCreated.
     */
    private fun applyData() {
        channelPosition = 0
        // windowStart is recomputed here, while windowEnd is fixed when the fragment is
        // constructed. For construction at 10:00 and a call at 10:05, the window runs from 9:35 to
        // 22:00.
        windowStart = getWindowStart()
        if (groups.isNotEmpty()) {
            groupItems = groups.first().items
            displayedItems.clear()
            requireView().findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName).text =
                groups.first().displayName
            requireView().findViewById<ConstraintLayout>(R.id.clSelections).isVisible = true
            Glide.with(this).load(R.drawable.ic_round_arrow_drop_down_24)
                .into(requireView().findViewById<ImageView>(R.id.imgDropDownArrow))
            // This can set force before the first processEpg below, so an expired stamp makes the
            // whole first chain skip the cache.
            checkAndScheduleTimer()
            channelIndex = 0
            requireView().findViewById<ConstraintLayout>(R.id.clSelections).setOnClickListener {
                onGroupClicked(it)
            }
            progressBar?.isVisible = true
            // The guide and now-line stay hidden until onLoadComplete reveals them.
            epgView.isInvisible = true
            requireView().findViewById<View>(R.id.nowLineBar).isInvisible = true
            initEmptyEpg()
            // The cast assumes every group item wraps a Channel; any other item type throws here.
            val item = groupItems[channelIndex].item
            processEpg(item as Channel)

        } else {
            Log.e("EpgLiveFragment", "applyData: all filtered data is empty")
        }
    }

    /**
     * Passes the current header text so the popup adapter receives the name of the group being
     * shown.
     */
    private fun onGroupClicked(view: View?) {
        val layoutSelections = requireView().findViewById<ConstraintLayout>(R.id.clSelections)
        val txtSelectedCategoryName = requireView().findViewById<AppCompatTextView>(R.id.txtSelectedCategoryName)
        val strGroupname = txtSelectedCategoryName.text.toString()
        showGroupPopup(layoutSelections, txtSelectedCategoryName, strGroupname)

    }

    /**
     * Created on first use, in setupObservable, with the injected factory and scoped to this
     * fragment.
     */
    private val epgViewModel: MainViewModel by lazy {
        ViewModelProvider(
            this, viewModelFactory
        )[MainViewModel::class.java]
    }

    private val channelViewModel: LiveChannelPlaybackViewModel by lazy {
        ViewModelProvider(
            this, viewModelFactory
        )[LiveChannelPlaybackViewModel::class.java]
    }

    /**
     * Assigned in onViewCreated; any method reaching it earlier throws.
     */
    private lateinit var epgView: EPGView

    /**
     * Set in onAttach by casting the host context, which throws ClassCastException if the host
     * does not implement the listener.
     */
    var groupSelectedListener: ProgramGuideFragment.ProgramGuideListener? = null
        private set

    var epgAdapter: EpgAdapter? = null
        private set

    @Inject
    lateinit var prefStorage: PreferenceStorage
    /**
     * Six hours, 21,600,000 ms: both the first-delay cap and the repeat period of the refresh
     * timer.
     */
    private val refreshIntervalMillis = TimeUnit.HOURS.toMillis(6)
    var groups: List<GroupWrapper> = ArrayList()
        private set

    companion object {
        fun newInstance() = EpgLiveFragment()
    }

    private var popupWindow: PopupWindow? = null
    var groupItems: List<GroupItem<*>> = ArrayList()
        private set
    var displayedItems = arrayListOf<GroupItem<*>>()
        private set
    private val calendar = Calendar.getInstance()
    private val hour = TimeUnit.HOURS.toMillis(1)
    private val halfHour = hour / 2
    /**
     * Captured once at construction and never refreshed, so windowEnd and the initial windowCursor
     * both refer to that moment.
     */
    private val now = calendar.timeInMillis.toDouble()
    private val dayTime = TimeUnit.HOURS.toMillis(24)
    private val halfDayTime = TimeUnit.HOURS.toMillis(12)
    private val weekTime = TimeUnit.DAYS.toMillis(7)
    private var windowStart = 0L
    /**
     * Twelve hours after construction; fillData drops programs starting at or after it and pads
     * rows up to it.
     */
    private val windowEnd = (now + halfDayTime).toLong()
    private var timer: Timer? = null
    /**
     * Cleared by whichever of initEmptyEpg or fillData first sets the adapter start time, so that
     * time is set only once.
     */
    private var firstLoad = true
    /**
     * Set when the refresh timer fires while paused; onResume then runs the deferred reInit.
     */
    private var pendingCreate = false
    private var paused = false
    /**
     * When true, processEpg skips the cached file and calls startPlayback instead; the chain end
     * resets it.
     */
    private var force = false
    private var nowIndicatorView: AppCompatTextView? = null
    private lateinit var nowIndicatorLabel: AppCompatTextView
    /**
     * Starts one hour before construction; setupObservable moves it forward to the next whole hour
     * before it becomes the adapter's start time.
     */
    private var windowCursor = (now - hour * 1).toLong()
    /**
     * Refreshes the clock label; displayTimeUpdate re-posts it every 10 seconds.
     */
    private val displayTicker = Runnable {
        displayTimeUpdate()
    }
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for a fragment created by the UI.
     */
    private val handler = Handler()
    /**
     * Ends the load chain when true: set by onDestroy, onDetach, an epgStoppedView event and a
     * group click; cleared in onViewCreated and switchGroup.
     */
    private var stopped = false
    // A schedule asked for is still on its way to onLoadComplete.
    private var loading = false
    // That schedule was asked for by the group shown before a switch.
    private var staleLoad = false

    override fun onAttach(context: Context) {
        // Injection runs before super so the injected fields are set before any later lifecycle
        // step uses them.
        AndroidSupportInjection.inject(this)
        groupSelectedListener = context as ProgramGuideFragment.ProgramGuideListener
        super.onAttach(context)
    }

    override fun onDestroy() {
        stopped = true
        super.onDestroy()
    }

    /**
     * Cancels the refresh timer and the clock ticker, which would otherwise keep touching a view
     * that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
        handler.removeCallbacks(displayTicker)
    }

    override fun onDetach() {
        stopped = true
        super.onDetach()
    }

    /**
     * A refresh that fired while paused runs now, on the UI thread. RefreshTimerTask reset
     * channelIndex to 0, so the range check passes whenever the group has channels.
     */
    override fun onResume() {
        super.onResume()
        if (paused) {
            paused = false
            if (pendingCreate && channelIndex < groupItems.size) {
                pendingCreate = false
                requireActivity().runOnUiThread {
                    reInit()
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Read by RefreshTimerTask on the timer thread to decide between an immediate reInit and a
        // deferred one.
        paused = true
        Log.e("EpgLiveFragment", "onPause: called")
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = (activity as MainActivity).findViewById<View>(R.id.progressBar) as ContentLoadingProgressBar?
        groups = (activity as MainActivity).getFilteredGroups()
        this.force = false
        this.stopped = false
        epgView = view.findViewById(R.id.epg_view)
        nowIndicatorLabel = view.findViewById(R.id.epg_now_indicator)

        progressBar?.isVisible = true
        epgView.requestFocus()
        epgAdapter = EpgAdapter(context)
        requireView().findViewById<ImageView>(R.id.btnBackToNow).setOnClickListener {
            epgView.scrollToNow(true)
        }
        // Posted so setupEpgView runs after layout, when epgView.height is measured; in
        // onViewCreated the height can still be 0.
        epgView.post {
            setupEpgView()
        }
    }

    /**
     * Sizes the rows, wires scroll and selection listeners, then calls setupObservable, which
     * starts the first load.
     */
    private fun setupEpgView() {
        setupObservable()
        val height = epgView.height - resources.getDimension(R.dimen.epg_timeline_height2).toInt()
        // Seven rows fill the height below the timeline, e.g. a 760 px view with a 60 px timeline
        // gives 100 px rows; integer division drops any remainder.
        val rowHeight = height / 7

        Log.e(
            "EpgLiveFragment", "onViewCreated: height >> " + epgView.height + "  rowHeight :: " + rowHeight
        )
        epgView.setChannelRowHeight(rowHeight)
        epgAdapter?.setRowHeight(rowHeight)
        epgView.invalidate()
        // Every scroll repositions the now-line and toggles the back-to-now button.
        epgView.addOnScrollListener { scrolledView ->
            updateNowLine(
                scrolledView as EPGView
            )
        }
        epgView.setAdapter(epgAdapter)
        epgView.setmOnEPGItemSelectedListener(object : EPGView.OnEPGItemSelectedListener {
            override fun onChannelItemSelected(channel: GroupKey, row: Int) {
                // Row numbers map onto displayedItems, which fillData fills in the same order it
                // shows rows; rows past its end are ignored.
                if (row < displayedItems.size) {
                    groupSelectedListener?.onItemSelected(displayedItems[row], true)
                }
            }

            override fun onProgramItemSelected(
                channel: GroupKey, row: Int, column: Int, data: Any
            ) {
                if (data is ProgramEvent) {
                    // No-item filler events do not trigger selection.
                    if (!data.isNoItem()) {
                        if (row < displayedItems.size) {
                            groupSelectedListener?.onItemSelected(displayedItems[row], true)
                        }
                    }
                }
            }
        })

        nowIndicatorView = nowIndicatorLabel
        // The first call shows the time at once and starts the 10-second ticker.
        displayTimeUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_epg_live, container, false)
    }

    private fun displayTimeUpdate() {
        val mTime = Date(System.currentTimeMillis())
        val mFormat = SimpleDateFormat("MMM dd - h:mm a", Locale.getDefault())
        nowIndicatorView?.text = mFormat.format(mTime)

        // Removing before posting keeps at most one pending tick, even when this is called from
        // setupEpgView again.
        handler.removeCallbacks(displayTicker)
        handler.postDelayed(displayTicker, 10000)
    }

    /**
     * The stored stamp is the next refresh deadline and survives restarts. If it has passed or is
     * 0, the refresh is due now: force is set and a new stamp six hours ahead is saved. Otherwise
     * the timer waits out the remainder, e.g. a stamp two hours ahead gives a first run in two
     * hours, then every six hours.
     */
    private fun checkAndScheduleTimer() {
        val milliSeconds = System.currentTimeMillis()
        var timeStamp = prefStorage.get6HourTimeStamp()
        if (milliSeconds >= timeStamp || timeStamp == 0L) {
            force = true
            timeStamp = refreshIntervalMillis + milliSeconds
            prefStorage.set6HourTimeStamp(timeStamp) // save stamp
        }

        // Calculate remaining delay
        val waitFor = timeStamp - milliSeconds

        Log.e("EpgLiveFragment", "checkAndScheduleTimer: wait for $waitFor")

        // A non-daemon Timer runs RefreshTimerTask on its own background thread, not the UI
        // thread.
        val refreshTimer = Timer("timerfor6hour", false)
        refreshTimer.scheduleAtFixedRate(
            RefreshTimerTask(waitFor), waitFor, refreshIntervalMillis
        )
        timer = refreshTimer
    }

    /**
     * Requests one channel's schedule, which must arrive through programSchedule for the chain to
     * continue. It returns at once when stopped, leaving loading untouched. With force set it
     * calls startPlayback directly. Otherwise it reads contents/<stationId>.json on the IO
     * dispatcher and posts the parsed list on the main thread. A missing file, or any read or
     * parse error, falls back to startPlayback.
     */
    private fun processEpg(channel: Channel) {
        if (stopped) return
        loading = true
        Log.e("EpgLiveFragment", "fetchFromFileOrNetworkCall: channel >> " + channel.name)
        if (force) {
            Log.e(
                "EpgLiveFragment",
                "fetchFromFileOrNetworkCall: force call from server after 6 hours >> " + channel.name + " :: " + channel.stationId
            )
            channelViewModel.startPlayback(channel.stationId, channel.mediaId)
            return
        }
        // read the cached json of the station, else load from the server
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val dataFileParent = File(requireActivity().filesDir, "contents")
                val jsonFile = File(dataFileParent, "${channel.stationId}.json")

                if (jsonFile.exists()) {
                    Log.e(
                        "EpgLiveFragment",
                        "fetchFromFileOrNetworkCall: channel exist >> " + channel.name + " :: " + channel.stationId
                    )
                    val jsonString = jsonFile.readText()
                    val listType = object : TypeToken<List<Program>>() {}.type
                    val programs = Gson().fromJson<List<Program>>(jsonString, listType)
                    // LiveData.setValue must run on the main thread, so the result is handed over
                    // from the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        channelViewModel.programSchedule.value = programs
                    }
                } else {
                    Log.e(
                        "EpgLiveFragment",
                        "fetchFromFileOrNetworkCall: channel not exist >> " + channel.name + " :: " + channel.stationId
                    )
                    withContext(Dispatchers.Main) {
                        channelViewModel.startPlayback(channel.stationId, channel.mediaId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    channelViewModel.startPlayback(channel.stationId, channel.mediaId)
                }
            }
        }

    }

    /**
     * Turns one loaded schedule into a guide row for the channel at channelIndex, then advances
     * the chain. Program times are in seconds and are multiplied by 1000. A program is kept if it
     * overlaps the window strictly, so one ending exactly at windowStart is left out. The first
     * kept program gets windowStart as its start, whether it began before or after it, e.g.
     * 9:00–10:00 with windowStart 9:35 becomes 9:35–10:00.
     */
    private fun fillData(
        groupItem: GroupItem<*>, stationEpg: List<Program>
    ) {
        val channel = groupItem.item as Channel

        val channelInfo = ChannelInfoBuilder()
        channelInfo.setStationId(channel.stationId)
        channelInfo.setMediaId(channel.mediaId)
        channelInfo.setName(channel.name)
        channelInfo.setChannelType(1)
        channelInfo.setPosition(channelPosition)
        channelInfo.setImageUrl(groupItem.itemImageUrl)
        channelInfo.setDisplayLocation(channel.displayLocation)

        val parsedEvents = mutableListOf<ProgramEvent>()
        if (stationEpg.isNotEmpty()) {
            var isFirst = true
            for (program in stationEpg) {
                val startMillis = program.startTime * 1000L
                val endMillis = program.endTime * 1000L
                if (startMillis < windowEnd && endMillis > windowStart) {
                    val epgEvent = ProgramEvent()
                    if (isFirst) {
                        epgEvent.setStart(windowStart)
                        isFirst = false
                    } else {
                        epgEvent.setStart(startMillis)
                    }
                    epgEvent.setEnd(endMillis)
                    epgEvent.setTitle(program.name)
                    epgEvent.setChannelPosition(channelInfo.getPosition())
                    epgEvent.setDescription(program.description)
                    parsedEvents.add(epgEvent)
                }
            }
        }
        // A channel is shown only if its events cover at least 15 minutes from the first start to
        // the last end; otherwise the placeholder row is removed by the removeRow call below.
        val validChild = parsedEvents.isNotEmpty() && hasMinimumSpan(parsedEvents)

        val rowShown = if (validChild) {
            val clean = ArrayList<ProgramEvent>(parsedEvents.size)
            for (e in parsedEvents) {
                // Each event shorter than 15 minutes (900,000 ms) is dropped, leaving a gap that
                // the no-item filling below covers.
                if (e.getEnd() - e.getStart() >= 15 * 60 * 1000) {
                    clean.add(e)
                }
            }
            val durationOk = clean.toList()

            val filled = mutableListOf<ProgramEvent>()
            if (durationOk.isNotEmpty()) {
                for ((i, event) in durationOk.withIndex()) {
                    event.setChannelPosition(channelPosition)
                    if (i == 0) {
                        // This applies to the first event left after the duration filter, which is
                        // a later program when the clamped first one was dropped. For windowStart
                        // 9:35 and a first event at 10:00, a 9:35–10:00 no-item event is added;
                        // for a first event at 9:45 the gap is 10 minutes, so the event starts at
                        // 9:35 instead.
                        if (event.getStart() > windowStart) {
                            // A first event starting 15 minutes or more after windowStart gets a
                            // no-item event before it; otherwise it is stretched back to
                            // windowStart on the next line.
                            if (event.getStart() - windowStart >= 15 * 60 * 1000) {
                                filled.add(ProgramEvent.noItemEvent(windowStart, event.getStart(), event.getChannelPosition()))
                            }
                        }
                        if (filled.isEmpty()) event.setStart(windowStart)
                        filled.add(event)
                    } else {
                        val previous = durationOk[i - 1]
                        // Gaps between consecutive events become no-item events, e.g. 10:00–10:30
                        // then 10:40–11:00 gets a 10:30–10:40 filler.
                        if (event.getStart() != previous.getEnd()) {
                            filled.add(ProgramEvent.noItemEvent(previous.getEnd(), event.getStart(), event.getChannelPosition()))
                            filled.add(event)
                        } else {
                            filled.add(event)
                        }
                    }
                }
                val last = filled.last()
                // Pads the row with a no-item event up to windowEnd, so each shown row reaches the
                // same end time.
                if (last.getEnd() < windowEnd) {
                    filled.add(
                        ProgramEvent.noItemEvent(
                            last.getEnd(), windowEnd, last.getChannelPosition()
                        )
                    )
                }

                // The ChannelInfoBuilder is the row key, and updateRows gets a map holding just
                // this one row.
                val rowData: MutableMap<GroupKey, List<ProgramEvent>> = LinkedHashMap()
                rowData[channelInfo] = filled

                if (firstLoad) {
                    firstLoad = false
                    epgAdapter?.setStartTime(windowCursor)
                }
                // Appended in the same order as rows are shown, which keeps row-to-item lookup in
                // the selection listener aligned.
                displayedItems.add(groupItem)
                epgAdapter?.updateRows(rowData)
                epgView.rebindViews()
                epgView.rebuildCells()
                channelPosition++
                true
            } else {
                false
            }
        } else {
            Log.e("EpgLiveFragment", "fillData: empty found")
            false
        }
        // The placeholder row that initEmptyEpg made for this channel is removed when no usable
        // events remain.
        if (!rowShown) {
            epgAdapter?.removeRow(channelInfo)
            epgView.rebuildCells()
        }
        // The schedule is rewritten to the cache whether or not a row was shown, including lists
        // that were just read from that same file.
        saveChannelToFile(channel, stationEpg)
        channelIndex++

        if (channelIndex < groupItems.size && !stopped) {
            processEpg(groupItems[channelIndex].item as Channel)
        } else {
            force = false
        }
    }

    /**
     * Measures from the first event's start to the last event's end in list order, e.g. 9:35 to
     * 9:45 is 10 minutes, which fails. The list must be non-empty, as events[0] throws otherwise;
     * fillData checks this before calling.
     */
    private fun hasMinimumSpan(events: List<ProgramEvent>): Boolean {
        val startTime = events[0].getStart()
        val endTime = events[events.size - 1].getEnd()
        val minimumSpanMillis = TimeUnit.MINUTES.toMillis(15)

        val duration = endTime - startTime
        return duration >= minimumSpanMillis
    }

    /**
     * Rebuilds the current group's rows and restarts the chain at channelIndex. The adapter is
     * detached while rows are cleared and placeholders are added. windowStart is not recomputed
     * here.
     */
    private fun reInit() {
        epgView.stopScroll()
        epgView.setAdapter(null)
        displayedItems.clear()
        epgAdapter?.addRows(null)
        initEmptyEpg()
        epgView.setAdapter(epgAdapter)
        progressBar?.isVisible = true
        epgView.isInvisible = true
        requireView().findViewById<View>(R.id.nowLineBar).isInvisible = true
        val item = groupItems[channelIndex].item
        processEpg(item as Channel)
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they are removed with the view. The
     * programSchedule observer is what advances the load chain.
     */
    private fun setupObservable() {
        epgViewModel.epgStoppedView.observe(
            viewLifecycleOwner
        ) { t ->
            this.stopped = true
        }

        channelViewModel.programSchedule.observe(
            viewLifecycleOwner
        ) { programs ->
            onLoadComplete(
                programs
            )
        }

        // Rounds windowCursor up to the next whole hour without clearing seconds, e.g. 9:20:30
        // plus 40 minutes gives 10:00:30. A value already on the hour gains a full 60 minutes.
        val cursorDate = Date(windowCursor)
        calendar.setTime(cursorDate)
        val minutes = calendar[Calendar.MINUTE]
        val minutesToHour = 60 - minutes
        windowCursor += (minutesToHour * (60 * 1000)).toLong()
        // Runs after the observers are registered, so the first schedule emission reaches
        // onLoadComplete.
        applyData()
    }

    /**
     * Keeps the back-to-now button and the now-line overlay in step with the scroll position. The
     * button shows only when the group has channels and the view reports a horizontal scroll
     * fraction of 1 or more.
     */
    private fun updateNowLine(view: EPGView) {
        if (groupItems.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.btnBackToNow).visibility = View.GONE
        } else {
            if (view.scrollPercentX >= 1f) {
                requireView().findViewById<ImageView>(R.id.btnBackToNow).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.btnBackToNow).visibility = View.GONE
            }
        }

        val layout = view.layout
        val adapter = view.getAdapter() ?: return
        // The current time's x in content plus the channel column width, minus the viewport's left
        // edge, e.g. 200 + 300 − 100 = 400 px.
        val nowOffset: Float =
            (layout.sizes.channelWidth + layout.nowX).toFloat() - view.getViewportLeft()
        // At or left of the channel column, the current time is scrolled behind the channel names,
        // so the bar is moved off-screen.
        if (nowOffset <= layout.sizes.channelWidth) {
            requireView().findViewById<View>(R.id.nowLineBar).translationX = -100f
        } else {
            val nowLineBar = requireView().findViewById<View>(R.id.nowLineBar)
            nowLineBar.translationX = nowOffset
            val nowLineLayoutParams =
                nowLineBar.layoutParams as ConstraintLayout.LayoutParams
            // Limits the bar to the rows that exist, or to the view height when the rows are
            // taller than the view.
            nowLineLayoutParams.height = min(
                adapter.groupCount * layout.sizes.rowHeight, epgView.height
            )
            nowLineBar.layoutParams = nowLineLayoutParams
        }
        Log.e("EpgLiveFragment", "setupObservable: scroll :: $nowOffset")
    }

    /**
     * Opens a focusable dropdown of all groups under the selector, 100 px wider than the selector.
     * Any earlier popup is dismissed first. The selector is dimmed and shows an up arrow until the
     * dismiss listener restores it.
     */
    private fun showGroupPopup(
        layoutSelections: View, txtSelectedCategoryName: TextView, strGroupname: String
    ) {
        layoutSelections.background =
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.bg_et_dim
            )
        txtSelectedCategoryName.setTextColor(
            ResourcesCompat.getColor(
                resources, R.color.chip_background_color, null
            )
        )
        Glide.with(this).load(
            R.drawable.ic_round_arrow_drop_up_24
        ).into(
            requireView().findViewById<ImageView>(R.id.imgDropDownArrow)
        )
        if (popupWindow != null) {
            popupWindow?.dismiss()
        }
        val inflater =
            requireActivity().applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.layout_popup, null)
        val recyclerView = popupView.findViewById<View>(R.id.recycler_popup) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        val width = layoutSelections.width + 100
        popupWindow = PopupWindow(
            popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow!!.setBackgroundDrawable(
            ContextCompat.getDrawable(requireActivity(), R.drawable.bg_popup)
        )
        val adapter = GroupAdapter(
            requireActivity(), groups,
            object : GroupAdapter.GroupClickListener {
                override fun onGroupClick(
                    holder: GroupAdapter.GroupHolder,
                    i: Int
                ) {
                    // switchGroup clears stopped again once the new group's placeholders are in
                    // place.
                    stopped = true
                    txtSelectedCategoryName.text = groups[i].displayName
                    switchGroup(i)
                    popupWindow?.dismiss()
                }
            },
            strGroupname
        )
        // Runs for both a selection and an outside touch, so the selector look is always restored.
        popupWindow?.setOnDismissListener {
            restoreSelector(
                layoutSelections, this, txtSelectedCategoryName
            )
        }
        recyclerView.adapter = adapter
        popupWindow?.showAsDropDown(layoutSelections, 0, 10)
    }

    private fun restoreSelector(
        clSelections: View, fragment: EpgLiveFragment, txtSelectedCategoryName: TextView
    ) {
        Log.e("GroupsAdapter", "openLongPressedPopupWindow: dismisslistener")
        clSelections.background =
            ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.bg_et)
        txtSelectedCategoryName.setTextColor(
            ResourcesCompat.getColor(
                fragment.resources, R.color.header_title_text_color, null
            )
        )
        Glide.with(fragment).load(
            R.drawable.ic_round_arrow_drop_down_24
        ).into(fragment.requireView().findViewById<ImageView>(R.id.imgDropDownArrow))
    }

    /**
     * Clears every row and counter, then shows placeholders for group i. If an old schedule is
     * still in flight, the first load is left to onLoadComplete, as the staleLoad comment below
     * describes. A group with no items throws at groupItems[0].
     */
    private fun switchGroup(i: Int) {
        requireActivity().runOnUiThread {
            epgView.stopScroll()
            channelIndex = 0
            channelPosition = 0
            epgAdapter?.addRows(null)
            epgAdapter?.updateRows(LinkedHashMap())
            epgView.setAdapter(null)
            epgView.rebuildCells()
            epgView.scrollToStart()
            displayedItems.clear()

            groupItems = groups[i].items
            epgView.setAdapter(epgAdapter)
            initEmptyEpg()
            stopped = false
            // A schedule of the old group still on its way is dropped by onLoadComplete, which
            // then starts the new group, so only one load chain runs.
            staleLoad = loading
            progressBar?.isVisible = true
            epgView.isInvisible = true
            requireView().findViewById<View>(R.id.nowLineBar).isInvisible = true
            val item = groupItems[channelIndex].item
            if (!staleLoad) processEpg(item as Channel)
        }
    }

    /**
     * Runs on the Timer's thread at each refresh deadline. It forces network loads, resets the
     * counters and saves the next six-hour stamp. It then rebuilds on the UI thread, or defers the
     * rebuild to onResume while paused. waitFor is only logged.
     */
    inner class RefreshTimerTask(private val waitFor: Long) : TimerTask() {
        override fun run() {
            Log.e(
                "EpgLiveFragment",
                "checkAndScheduleTimer: after waiting for $waitFor"
            )
            force = true
            channelIndex = 0 //start from 0 again
            channelPosition = 0 // reset to 0 again
            var filterTimeStamp = System.currentTimeMillis()
            filterTimeStamp += refreshIntervalMillis
            prefStorage.set6HourTimeStamp(filterTimeStamp)
            if (!paused) {
                requireActivity().runOnUiThread { reInit() }
            } else pendingCreate = true
            Log.e(
                "EpgLiveFragment",
                "checkAndScheduleTimer: wait for $refreshIntervalMillis"
            )
        }

    }

    /**
     * Posted to the view's queue, so the frame cache is cleared and cells rebuilt after any
     * pending layout work.
     */
    fun resetEpgFrames() {
        epgView.post {
            epgView.recycleViews()
            epgView.frames.clear()
            epgView.rebuildCells()
            epgView.invalidate()
        }
    }

    /**
     * Adds one no-item row per channel covering the whole window, positioned by list index. Rows
     * are shown before any schedule loads, and fillData later replaces or removes each one.
     */
    private fun initEmptyEpg() {
        for ((i, groupItem) in groupItems.withIndex()) {
            val channel = groupItem.item as Channel
            val channelInfo = ChannelInfoBuilder()
            channelInfo.setStationId(channel.stationId)
            channelInfo.setMediaId(channel.mediaId)
            channelInfo.setName(channel.name)
            channelInfo.setChannelType(1)
            channelInfo.setPosition(i)
            channelInfo.setImageUrl(groupItem.itemImageUrl)
            channelInfo.setDisplayLocation(channel.displayLocation)
            val placeholder: MutableMap<GroupKey, List<ProgramEvent>> =
                LinkedHashMap()
            placeholder[channelInfo] = listOf(
                ProgramEvent.noItemEvent(windowStart, windowEnd, i)
            )
            if (firstLoad) {
                firstLoad = false
                epgAdapter?.setStartTime(windowCursor)
            }
            epgAdapter?.addRows(placeholder)
        }
        epgView.rebuildCells()
    }

    /**
     * Called for every programSchedule emission. It clears loading, drops a schedule requested by
     * the previous group and starts the current group instead, and handles the result for
     * channelIndex. For groups of 8 or fewer the guide is revealed on the first result.
     */
    private fun onLoadComplete(list: List<Program>) {
        loading = false
        if (staleLoad) {
            staleLoad = false
            processEpg(groupItems[channelIndex].item as Channel)
            return
        }
        // For groups larger than 8 channels, the guide stays hidden behind the progress bar until
        // the ninth channel's schedule arrives (channelIndex counts the ones before it), so the
        // first screen is not mostly empty rows.
        if (groupItems.size > 8) {
            if (channelIndex >= 8) {
                progressBar?.isVisible = false
                epgView.isVisible = true
                requireView().findViewById<View>(R.id.nowLineBar).isVisible = true
            }
        } else {
            progressBar?.isVisible = false
            epgView.isVisible = true
            requireView().findViewById<View>(R.id.nowLineBar).isVisible = true
        }
        // An epgStoppedView event sets stopped, which ends the load chain at the next schedule; a
        // group switch ends the old group's chain through staleLoad above.
        if (channelIndex < groupItems.size && !stopped) {
            fillData(groupItems[channelIndex], list)
        } else {
            force = false
        }
    }

    /**
     * Half an hour before the current time, e.g. 10:05 gives 9:35, so programs already running are
     * visible.
     */
    fun getWindowStart(): Long {
        val now = Calendar.getInstance().timeInMillis.toDouble()
        val msFor30Min = TimeUnit.MINUTES.toMillis(30)
        return (now - msFor30Min).toLong()
    }

    /**
     * Caches a station's schedule as JSON in contents/<stationId>.json on the IO dispatcher,
     * replacing any older file. It creates the folder on first use, and any error is only printed.
     * The work runs in lifecycleScope, so it is cancelled if the fragment is destroyed first.
     */
    private fun saveChannelToFile(channel: Channel, programs: List<Program>) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val dataFileParent = File(requireActivity().filesDir, "contents")
                val jsonFile = File(dataFileParent, "${channel.stationId}.json")
                if (!dataFileParent.exists()) {
                    dataFileParent.mkdirs()
                }
                if (jsonFile.exists()) {
                    jsonFile.delete()
                    jsonFile.createNewFile()
                    val jsonString = Gson().toJson(programs)
                    jsonFile.writeText(jsonString)
                } else {
                    jsonFile.createNewFile()
                    val jsonString = Gson().toJson(programs)
                    jsonFile.writeText(jsonString)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
