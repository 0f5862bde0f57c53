/*
 * Loads groups of playable items, finds a chosen clip, episode, live event or VOD in them by id,
 * asks the matching use case for a media source, and republishes that source through one LiveData.
 * Each play method first detaches all earlier sources from mediaSourceLiveData and then waits on
 * groupsResult. When groups arrive as Success, it searches them, executes a use case, and attaches
 * that use case's observed LiveData, copying each Success into mediaSource. So loadGroups or
 * loadPublisherGroups must run for any play call to resolve. playClip records the selected group
 * and item indices, which the next-item methods read. Pause timing, caption toggling and session
 * logging sit beside this flow.
 */
package app.livetv

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.main.UserEnvironmentViewModel
import com.teltalia.dwidio.model.DwidioMediaSource
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.VuitClip
import com.teltalia.dwidio.model.VuitPlaybackSession
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.domain.LoadChannelUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.SeasonGroupWrapper
import com.teltalia.dwidio.shared.domain.playback.LoadChannelMediaSourceUseCase
import com.teltalia.dwidio.shared.domain.playback.LoadEpisodeMediaSourceUseCase
import com.teltalia.dwidio.shared.domain.playback.LoadLiveChannelMediaSourceUseCase
import com.teltalia.dwidio.shared.domain.playback.LoadLiveEventMediaSourceUseCase
import com.teltalia.dwidio.shared.domain.playback.LogMediaSessionEventUseCase
import com.teltalia.dwidio.shared.domain.settings.CaptionSettingsUseCase
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.logD
import com.teltalia.dwidio.shared.util.logE
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

/**
 * Passes the environment use case to UserEnvironmentViewModel; every other use case is held for
 * the play, load, caption and logging calls below.
 */
class VuitPlaybackViewModel(
    private val loadGroupsUseCase: LoadGroupsUseCase,
    private val loadPublisherGroupsUseCase: LoadPublisherGroupsUseCase,
    private val loadChannelUseCase: LoadChannelUseCase,
    private val loadLiveChannelMediaSourceUseCase: LoadLiveChannelMediaSourceUseCase,
    private val loadChannelMediaSourceUseCase: LoadChannelMediaSourceUseCase,
    private val loadEpisodeMediaSourceUseCase: LoadEpisodeMediaSourceUseCase,
    private val loadLiveEventMediaSourceUseCase: LoadLiveEventMediaSourceUseCase,
    private val captionSettingsUseCase: CaptionSettingsUseCase,
    private val logMediaSessionEventUseCase: LogMediaSessionEventUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase
) :
    UserEnvironmentViewModel(observeUserEnvironmentUseCase) {
    /**
     * Null means no pause is being timed, and getPauseDurationMillis then returns 0.
     */
    private var pauseStartMillis: Long? = null  // time is from System.currentTimeMillis()
    /**
     * Set by loadPublisherGroups, so callers can read which publisher was last requested; it is
     * not cleared when loadGroups is used instead.
     */
    var publisherGroupId: Int? = null
        private set

    /**
     * The set of sources changes with each play call; clearSources removes them all before a new
     * one is attached.
     */
    private val mediaSourceLiveData = mediatorOf<DwidioMediaSource>()
    val mediaSource: LiveData<DwidioMediaSource> = mediaSourceLiveData

    /**
     * Both group use cases feed the same value, so whichever emitted last wins. Reads of its value
     * below reflect updates only while this mediator has an active observer, which it gets through
     * being a source of mediaSourceLiveData.
     */
    private val groupsResult = mediatorOf<Result<List<GroupWrapper>>>()
        .source(loadGroupsUseCase.observe()) { value = it }
        .source(loadPublisherGroupsUseCase.observe()) { value = it }

    /**
     * Only Error results are forwarded; Success leaves the last message in place, so an old error
     * stays visible after a later load succeeds.
     */
    val errorMessage: LiveData<String> = mediatorOf<String>()
        .source(loadChannelMediaSourceUseCase.observe()) {
            if (it is Error) {
                value = it.message
            }
        }
        .source(loadLiveEventMediaSourceUseCase.observe()) {
            if (it is Error) {
                value = it.message
            }
        }
        .source(loadEpisodeMediaSourceUseCase.observe()) {
            if (it is Error) {
                value = it.message
            }
        }

    /**
     * -1 marks "nothing selected"; only playClip sets this index.
     */
    private var selectedGroupIndex: Int = -1
    /**
     * -1 until playClip runs; playNextItem also advances it.
     */
    private var selectedItemIndex: Int = -1

    /**
     * Removal matches by LiveData instance, so this detaches the earlier sources only if each
     * observe() call returns the same LiveData. Removing a source that was never added does
     * nothing.
     */
    private fun clearSources() {
        mediaSourceLiveData.removeSource(groupsResult)
        mediaSourceLiveData.removeSource(loadChannelUseCase.observe())
        mediaSourceLiveData.removeSource(loadChannelMediaSourceUseCase.observe())
        mediaSourceLiveData.removeSource(loadEpisodeMediaSourceUseCase.observe())
        mediaSourceLiveData.removeSource(loadLiveEventMediaSourceUseCase.observe())
        mediaSourceLiveData.removeSource(loadLiveChannelMediaSourceUseCase.observe())

    }

    /**
     * Runs whenever groupsResult emits, including right away with a value it already holds, so
     * each emission advances one more step. Example: with 3 items and selectedItemIndex 2, (2 + 1)
     * % 3 gives 0, wrapping to the first item. It expects playClip to have set the selected group.
     */
    fun playNextItem(){
        clearSources()
        mediaSourceLiveData.source(groupsResult) {
            if (it is Success) {
                run {
                    val groups = it.data
                    // check group size greater than 1
                    if(groups[selectedGroupIndex].items.size > 1) {
                        // increase index by 1
                        selectedItemIndex = (selectedItemIndex + 1) % groups[selectedGroupIndex].items.size
                        // new item with the increased index
                        val item = groups[selectedGroupIndex].items.get(selectedItemIndex).item
                        // Only clips are played; for any other item type the index still advances
                        // but no source is loaded.
                        if (item is VuitClip) {
                            //play the item
                            loadChannelMediaSourceUseCase.execute(item)
                            mediaSourceLiveData.source(loadChannelMediaSourceUseCase.observe()) {
                                if (it is Success) {
                                    mediaSourceLiveData.value = it.data
                                }
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Paired with getPauseDurationMillis, which measures from this moment.
     */
    fun markPauseStart() {
        pauseStartMillis = System.currentTimeMillis()
        logD(this, pauseStartMillis.toString())
    }

    /**
     * The id is stored before executing, so publisherGroupId is already current when results
     * arrive.
     */
    fun loadPublisherGroups(id: Int, refresh: Boolean) {
        publisherGroupId = id
        loadPublisherGroupsUseCase.execute(LoadPublisherGroupsUseCaseParams(id, refresh))
    }

    /**
     * After this, getPauseDurationMillis returns 0 until markPauseStart is called again.
     */
    fun resetPauseDuration() {
        pauseStartMillis = null
        logD(this, "reset pause duration to ${pauseStartMillis?.let { System.currentTimeMillis() - it } ?: 0}")
    }

    /**
     * Returns null until playClip has chosen indices and groups are a Success. Otherwise it
     * returns the item at those indices in the current groups.
     */
    val selectedItem: Any? get() {
        // if the items are not selected yet
        if(selectedGroupIndex==-1 || selectedItemIndex==-1 || groupsResult.getValue() !is Success) {
            return null
        }
        logD(this, "selectedGroupIndex: $selectedGroupIndex  selectedItemIndex: $selectedItemIndex")
        // for accessing groups & grouped content
        val groups = (groupsResult.getValue() as Success<List<GroupWrapper>>).data
        logD(this, "groupSize  "+groups[selectedGroupIndex].items.size)

        // get item of selectedGroupIndex and selectedItemIndex
        return (groupsResult.getValue() as Success<List<GroupWrapper>>).data.get(selectedGroupIndex).items.get(selectedItemIndex).item

    }

    /**
     * Reads the following item without changing selectedItemIndex. Example: 4 items at index 3
     * gives (3 + 1) % 4 = 0. It expects playClip to have set the selected group.
     */
    fun getNextItem(): Any? {
        if(groupsResult.getValue() !is Success) {
            return null
        }
        val groups = (groupsResult.getValue() as Success<List<GroupWrapper>>).data
        val groupSize = groups[selectedGroupIndex].items.size
        val nextIndex = (selectedItemIndex + 1) % groupSize
        return (groupsResult.getValue() as Success<List<GroupWrapper>>).data.get(selectedGroupIndex).items.get(nextIndex).item
    }

    /**
     * Example: paused at 1000 and now 4500 gives 3500; with no pause recorded the elvis falls back
     * to 0.
     */
    fun getPauseDurationMillis(): Long {
        val duration = pauseStartMillis?.let { System.currentTimeMillis() - it } ?: 0
        logD(this, duration.toString())
        return duration
    }

    /**
     * False when groups are not a Success; otherwise it is true only when the selected group holds
     * two or more items.
     */
    fun hasMultipleItems(): Boolean {
        if(groupsResult.getValue() !is Success) {
            return false
        }
        // if the selected group has more than one item, return true
        return (groupsResult.getValue() as Success<List<GroupWrapper>>).data.get(selectedGroupIndex).items.size > 1
    }

    /**
     * Scans the groups in order and plays the first VuitClip whose itemId matches. It also stores
     * that clip's group and position for the next-item methods. A Success with no match leaves
     * mediaSource unchanged.
     */
    fun playClip(id: Int) {
        clearSources()
        mediaSourceLiveData.source(groupsResult) {
            if (it is Success) {
                var clip: VuitClip? = null
                it.data.forEachIndexed { i, groupWrapper ->
                    if (clip == null) {
                        run {
                            groupWrapper.items.forEachIndexed { j, groupedItem ->
                                val item = groupedItem.item
                                if (item is VuitClip) {
                                    logD(this, "i=$i  j=$j  clip name= ${item.name}")
                                }

                                // Both type and id must match, so an item of another type with the
                                // same id is skipped.
                                if (item is VuitClip && groupedItem.itemId == id) {
                                    clip = item
                                    selectedGroupIndex = i
                                    selectedItemIndex = j
                                    logD(this, "selecting group $i  item $j")
                                    // Leaves the inner loop only; the clip != null check above
                                    // then skips the remaining groups.
                                    return@run
                                }
                            }
                        }
                    } else {
                        // Acts like continue: the outer loop still visits every remaining group
                        // but does no work for them.
                        return@forEachIndexed
                    }
                }

                if (clip != null) {
                    // The use case is executed before its LiveData is attached, so the attached
                    // callback sees this request's result.
                    loadChannelMediaSourceUseCase.execute(clip!!)
                    mediaSourceLiveData.source(loadChannelMediaSourceUseCase.observe()) {
                        if (it is Success) {
                            mediaSourceLiveData.value = it.data
                        }
                    }
                }
            } else if (it is Error) {
                // Publishing null lets observers tell that the groups failed to load.
                mediaSourceLiveData.value = null
            }
        }
    }

    /**
     * Searches two ways: season groups are searched through their show's seasons, and other groups
     * through their items. The first match in group order is played. It leaves the selected
     * indices untouched.
     */
    fun playEpisode(id: Int) {
        clearSources()
        mediaSourceLiveData.source(groupsResult) {
            if (it is Success) {
                var episode: Episode? = null
                run {
                    it.data.forEach { groupWrapper ->
                        if (groupWrapper is SeasonGroupWrapper) {
                            groupWrapper.show.seasons.forEach {
                                // This path compares the episode's own id converted to Int, while
                                // the path for other groups compares the grouped item's itemId.
                                val ep = it.episodes.find { it.id.toInt() == id }
                                if (ep != null) {
                                    episode = ep
                                    return@run
                                }
                            }
                        } else {
                            val ep = groupWrapper.items.find { it.item is Episode && it.itemId == id }
                            if (ep != null) {
                                episode = ep.item as Episode
                                return@run
                            }
                        }
                    }
                }

                if (episode != null) {
                    loadEpisodeMediaSourceUseCase.tempExecute(episode!!)
                    mediaSourceLiveData.source(loadEpisodeMediaSourceUseCase.observe()) {
                        if (it is Success) {
                            mediaSourceLiveData.value = it.data
                        }
                    }
                }
            } else if (it is Error) {
                mediaSourceLiveData.value = null
            }
        }
    }

    /**
     * Same flow as playVod but matches LiveEvent items and loads through the live event use case;
     * the error logs trace each step.
     */
    fun playLiveEvent(id: Int) {
        logE("VuitPlaybackViewModel: Loading live event")
        clearSources()
        mediaSourceLiveData.source(groupsResult) {
            Log.e("VuitPlaybackViewModel: ", "loadEventStream: $it")
            if (it is Success) {
                Log.e("VuitPlaybackViewModel: ", "loadEventStream:....1")
                var liveEvent: LiveEvent? = null
                run {
                    it.data.forEach { groupWrapper ->
                        groupWrapper.items.forEach { groupedItem ->
                            val event = groupedItem.item
                            if (event is LiveEvent && groupedItem.itemId == id) {
                                liveEvent = event
                                // return@run ends both nested loops at the first match.
                                return@run
                            }
                        }
                    }
                }

                Log.e("VuitPlaybackViewModel: ", "loadEventStream:....2 $liveEvent")
                if (liveEvent != null) {
                    Log.e("VuitPlaybackViewModel: ", "loadEventStream:....3 ")
                    loadLiveEventMediaSourceUseCase.execute(liveEvent!!)
                    mediaSourceLiveData.source(loadLiveEventMediaSourceUseCase.observe()) {
                        if (it is Success) {
                            mediaSourceLiveData.value = it.data
                        }
                    }
                }
            } else if (it is Error) {
                mediaSourceLiveData.value = null
            }
        }
    }

    /**
     * VODs are loaded through the same channel media source use case as clips. The selected
     * indices are not changed, so the next-item methods still use the last clip.
     */
    fun playVod(id: Int) {
        clearSources()
        mediaSourceLiveData.source(groupsResult) {
            if (it is Success) {
                var vod: VuitVod? = null
                run {
                    it.data.forEach { groupWrapper ->
                        groupWrapper.items.forEach { groupedItem ->
                            val item = groupedItem.item
                            if (item is VuitVod && groupedItem.itemId == id) {
                                vod = item
                                // return@run ends both nested loops at the first match.
                                return@run
                            }
                        }
                    }
                }

                if (vod != null) {
                    loadChannelMediaSourceUseCase.execute(vod!!)
                    mediaSourceLiveData.source(loadChannelMediaSourceUseCase.observe()) {
                        if (it is Success) {
                            mediaSourceLiveData.value = it.data
                        }
                    }
                }
            } else if (it is Error) {
                mediaSourceLiveData.value = null
            }
        }
    }

    /**
     * The live TV flag is set to false before execute, so this session is logged as not coming
     * from live TV.
     */
    fun startPlaybackSession(vuitPlaybackSession: VuitPlaybackSession) {
        logMediaSessionEventUseCase.isFromLiveTV(false)
        logMediaSessionEventUseCase.execute(vuitPlaybackSession)
    }

    /**
     * The result reaches groupsResult, which resolves any play call that is waiting on it.
     */
    fun loadGroups(id: Int, refresh: Boolean) {
        loadGroupsUseCase.execute(LoadGroupsUseCaseParams(id, refresh))
    }

    fun toggleCaptions() {
        captionSettingsUseCase.toggle()
    }

    /**
     * Returns the caption use case's LiveData directly, so toggleCaptions changes show up here.
     */
    fun observeCaptionsEnabled(): LiveData<Boolean> {
        return captionSettingsUseCase.observe()
    }
}
