/*
 * Feeds a program-guide grid, drawn by its base class, with channels and schedules built from
 * GroupItem wrappers whose items are Channel objects. When the view is created, loadChannels
 * starts an RxJava Single that runs buildGuideData on an I/O thread. The result is delayed one
 * second, and then applyData on the main thread passes the channel list and the per-channel
 * schedule map to setGuideData, sets the load state and calls reload half a second later. View
 * creation also asks the playback view model for the first channel's schedule. The pending
 * subscription is kept in loadDisposable so onDestroyView can dispose it.
 */
package app.epg

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.text.SpannedString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.guide.BaseGuideFragment
import app.guide.model.GuideChannel
import app.guide.model.GuideSchedule
import app.livetv.LiveChannelPlaybackViewModel
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.Program
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.TimeUnit

/**
 * Typed on SimpleProgram, so every schedule handed to the base class carries that payload.
 */
class ProgramGuideFragment : BaseGuideFragment<ProgramGuideFragment.SimpleProgram>() {

    private var pendingLoads = 0

    /**
     * Holds the running guide-data load so that onDestroyView can dispose it.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Channel wrappers read in onViewCreated; each item is cast to Channel there and in
     * buildGuideData, so any other item type throws.
     */
    private var channelItems: ArrayList<GroupItem<*>> = ArrayList()

    /* Helpers for building models */

    private fun buildScheduleCardModel(
        displayTitle: String?,
        startTime: ZonedDateTime,
        endTime: ZonedDateTime,
        program: Program?,
        channelPos: Int
    ): GuideSchedule<SimpleProgram> {
        // A null program gives id -1 and a payload with empty id and description. The payload
        // always has empty metadata and records the row index channelPos, which is also passed as
        // the last argument. The fourth argument is true for every schedule built here.
        return GuideSchedule.createSchedule(
            program?.id?.toLong() ?: -1L,
            startTime.toInstant(),
            endTime.toInstant(),
            true,
            displayTitle,
            SimpleProgram(
                id = program?.id?.toString() ?: "", // id
                description = program?.description ?: "",
                metadata = "", // metadata
                channelPos = channelPos
            ),
            program,
            channelPos
        )
    }

    /**
     * The callable runs on an I/O thread because subscribeOn acts upstream. Its result is then
     * held for one second, and observeOn delivers both applyData and logLoadError on the main
     * thread.
     */
    private fun loadChannels(list: ArrayList<GroupItem<*>>) {
        pendingLoads = 0
        // Builds the guide data asynchronously and applies it to this fragment when it is ready.

        loadDisposable = Single.fromCallable {
            // buildGuideData lives in the companion, so the fragment is passed in to reach
            // buildScheduleCardModel.
            buildGuideData(list, this)
        }.delay(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { applyData(this, list, it) },
                ::logLoadError
            )
    }


    /**
     * A schedule without a payload is logged and ignored. Otherwise it is consumed, and a copy
     * with the same isCurrent value is handed to openScheduleDetails.
     */
    override fun showSchedule(programGuideSchedule: GuideSchedule<SimpleProgram>) {
        val payload = programGuideSchedule.payload
        if (payload == null) {
            Log.w(TAG, "Unable to open schedule: $payload")
            return
        }
        programGuideSchedule.consume()


        openScheduleDetails(

            programGuideSchedule.copy(
                isCurrent = programGuideSchedule.isCurrent
            )
        )
    }

    /**
     * Must be assigned before the view model is first read, which happens in onViewCreated;
     * reading a lateinit field earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Built on first read and then reused. ViewModelProvider scoped to this fragment returns the
     * same instance for as long as the fragment's store lives.
     */
    private val liveChannelPlaybackViewModelLazy = lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java)
    }

    /**
     * While this is null, the safe call in handleScheduleSelected drops every selection.
     */
    private var listener: ProgramGuideListener? = null


    /**
     * Injection runs before super.onAttach, so injected members are set before any later lifecycle
     * step reads them.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guide receives this data about one second later, on the main thread.
        loadChannels(channelItems)

        Log.e(TAG, "onViewCreated: called"+channelItems.firstOrNull() )
        // Only the first channel is asked for its schedule, and its item must be a Channel or the
        // cast throws. With no channels nothing is asked, and applyData shows the error state.
        channelItems.firstOrNull()?.let { getProgramGuideViewModel().loadChannelSchedule(it.item as Channel) }

        // Updates are observed without further handling here.
        getProgramGuideViewModel().programSchedule.observe(
            viewLifecycleOwner,
            Observer { })
    }

    /**
     * Any call needs viewModelFactory to be set first, because this triggers the lazy.
     */
    private fun getProgramGuideViewModel(): LiveChannelPlaybackViewModel {
        return liveChannelPlaybackViewModelLazy.value
    }



    /**
     * Row model. Its id is the station id as text and is also the key of this channel's entry in
     * the schedule map.
     */
    data class SimpleChannel (
        override val id: String,
        override val name: Spanned?,
        override val location: Spanned?,
        override val imageUrl: String?
    ) : GuideChannel



    /**
     * Equality and hash cover all four fields, so the same program text in two rows differs by
     * channelPos.
     */
    class SimpleProgram(
        private val id: String,
        private val description: String,
        private val metadata: String,
        private val channelPos: Int
    ) {
        /**
         * Uses the usual 31-multiplier fold. For field hashes a, b, c and channelPos p, the result
         * is 31³a + 31²b + 31c + p, with Int overflow wrapping.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + metadata.hashCode()
            result = 31 * result + channelPos
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SimpleProgram) return false

            if (id != other.id) return false
            if (description != other.description) return false
            if (metadata != other.metadata) return false
            if (channelPos != other.channelPos) return false

            return true
        }

        override fun toString() = "SimpleProgram(id=$id, description=$description, metadata=$metadata, channelPos=$channelPos)"


    }

    /**
     * This class only clears the map, in clearViewCache.
     */
    @JvmField
    var viewCache: MutableMap<Int, View?> = LinkedHashMap()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

  /**
   * Forwards the schedule to the listener with no other handling.
   */
  override fun handleScheduleSelected(programGuideSchedule: GuideSchedule<SimpleProgram>) {

        listener?.onScheduleSelected(programGuideSchedule)
    }



    /**
     * Passes the base class's selectedDate to onDateChanged, whose body here is empty.
     */
    override fun refreshForSelectedDate() {

        onDateChanged(selectedDate)

    }

    @SuppressLint("CheckResult")
    override fun onDateChanged(localDate: LocalDate) {
    }

    /**
     * Reports to the base class that auto scrolling is off.
     */
    override fun isAutoScrollEnabled(): Boolean {
        return false
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    /**
     * Disposing stops a load still in flight, so its applyData never runs against a fragment
     * without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadDisposable?.dispose()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }


    companion object {
        private val TAG = ProgramGuideFragment::class.java.name

        /**
         * Runs off the main thread. It first adds one SimpleChannel per item and then walks those
         * by index, so guideChannels[i] and channels[i] refer to the same Channel. A channel with
         * a null or empty schedule still gets an empty list in the map.
         */
        private  fun  buildGuideData(
            channels: ArrayList<GroupItem<*>>,
            fragment: ProgramGuideFragment
        ): Pair<ArrayList<GuideChannel>, LinkedHashMap<String, MutableList<GuideSchedule<SimpleProgram>>>> {
            val collector = LinkedHashMap<String, MutableList<GuideSchedule<SimpleProgram>>>()
            val guideChannels: ArrayList<GuideChannel> = ArrayList()


            // map is used only to add to guideChannels; the list it returns is discarded.
            channels.map { it: GroupItem<*> ->


                val ch = it.item as Channel
                guideChannels.add(
                    SimpleChannel(
                        ch.stationId.toString(), SpannedString(ch.name),
                        SpannedString(ch.displayLocation), it.itemImageUrl // channel image
                    )
                )
            }
            // The index becomes channelPos on every schedule of this row.
            guideChannels.mapIndexed { index, channel ->

                val ch = channels[index].item as Channel

                val schedules: ArrayList<GuideSchedule<SimpleProgram>> = ArrayList()

                val programs = ch.schedule
                if (programs != null) {
                    if (programs.isNotEmpty()) {
                        programs.forEach { program ->

                            val endTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(program.endTime), ZoneOffset.UTC)

                            // Epoch seconds are read in UTC; a start of 3600, for example, becomes
                            // 01:00 UTC on the first day of the epoch.
                            val startTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(program.startTime), ZoneOffset.UTC)


                            val schedule =
                                fragment.buildScheduleCardModel(
                                    program.name,
                                    startTime, endTime,
                                    program, index

                                )
                            schedules.add(schedule)
                        }


                    }
                }




                // Channels sharing a station id overwrite each other's entry, so the map can hold
                // fewer keys than guideChannels has rows. For ids A, A, B the map has two keys,
                // and A holds the second channel's schedules.
                collector[channel.id] = schedules
            }

            return Pair(guideChannels, collector)
        }

        /**
         * Runs on the main thread, and the data is set before the state is chosen. Loaded needs a
         * non-empty channel list and a non-empty map, and both are empty exactly when the input
         * list is empty, which gives Error.
         */
        private fun  applyData(
            fragment: ProgramGuideFragment,
            channels: ArrayList<GroupItem<*>>,
            result: Pair<ArrayList<GuideChannel>, LinkedHashMap<String, MutableList<GuideSchedule<SimpleProgram>>>>
        ) {
            fragment.setGuideData(result.first, result.second, fragment.selectedDate)
            Log.e(TAG, "applyData: " +channels.firstOrNull()?.item )
            if (result.first.isNotEmpty() && result.second.isNotEmpty()) {
                fragment.setLoadState(BaseGuideFragment.LoadState.Loaded)
            } else {
                fragment.setLoadState(BaseGuideFragment.LoadState.Error("No channels loaded."))
            }
            // Handler() binds to the looper of the current thread, which is main here. The lambda
            // keeps the fragment reference and calls reload 500 ms later.
            Handler().postDelayed({
                refreshGuide(fragment)
            }, 500)
        }

        private fun refreshGuide(fragment: ProgramGuideFragment) {
            fragment.reload()

        }

        /**
         * Only logs. No load state is set on failure, so the guide keeps the state it had.
         */
        private fun logLoadError(e: Throwable) {
            Log.e(TAG, "Unable to load example data!", e)
        }
    }



    /**
     * Callback for the host; this class calls only onScheduleSelected.
     */
    interface ProgramGuideListener {
        fun onScheduleSelected(programGuideSchedule: GuideSchedule<SimpleProgram>)
        fun onItemSelected(item: GroupItem<*>, lo: Boolean)
    }


}
