package app.main

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.Notification
import com.teltalia.dwidio.model.Page
import com.teltalia.dwidio.shared.api.UserInfoResponse
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseResult
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCase
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCaseResults
import com.teltalia.dwidio.shared.domain.LoadPagesUseCase
import com.teltalia.dwidio.shared.domain.LoadUserProfileCase
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.playback.LogAppMediaSessionEventUseCase
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source
import com.teltalia.dwidio.shared.util.PageId

import java.util.LinkedList

class MainViewModel(
    private val groupsUseCase: LoadGroupsUseCase,
    private val launchNotificationUseCase: LoadLaunchNotificationUseCase,
    private val pagesUseCase: LoadPagesUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase,
    private val userProfileUseCase: LoadUserProfileCase,
    private val mediaSessionLogUseCase: LogAppMediaSessionEventUseCase
) : UserEnvironmentViewModel(observeUserEnvironmentUseCase) {

    val logTag = "MainViewModel"
    private val resetTrigger = MutableLiveData<Any>()
    private val refreshTrigger = MutableLiveData<Any>()
    private val pendingAction = MutableLiveData<Any>()
    private val epgStopped = MutableLiveData<Boolean>()
    private val channelSelection = MutableLiveData<Int>()
    private val pageStack = LinkedList<Int>()
    private var started = false
    private var isTablet = false

    var selectedPageId = -1

    var pendingPageId = -1

    val isStarted: Boolean get() = started

    /**
     * The page id on top of the page stack, or null when the stack is empty.
     */
    val currentPageId: Int? get() = pageStack.peek()

    /**
     * Observe group loading update events.
     */
    val groupsLoading: LiveData<Boolean> = source(mediatorOf(), groupsUseCase.observe(), GroupsLoadingSource)

    /**
     * Observe group loaded update events.
     */
    val groupsLoaded: LiveData<Boolean> = source(mediatorOf(), groupsUseCase.observe(), GroupsSuccessSource)

    /**
     * Observe groups updated events.
     */
    val groups: LiveData<List<GroupWrapper>> = source(mediatorOf(), groupsUseCase.observe()) { result: Result<List<LoadGroupsUseCaseResult>> ->
        Log.e(logTag, ": check observer response =========  $result")
        // Loading leaves the previous list in place, so observers keep showing old groups until
        // the load finishes; an Error clears them to null.
        when (result) {
            is Success -> { value = result.data }
            is Error -> { value = null }
            else -> {}
        }
    }

    /**
     * Observe pages updated events.
     */
    val pages: LiveData<List<Page>> = source(mediatorOf(), pagesUseCase.observe(), PagesSource)

    /**
     * Observe group data change events to determine whether to show an empty schedule message.
     */
    val emptyMessage: LiveData<String> = source(mediatorOf(), groupsUseCase.observe()) { result: Result<List<LoadGroupsUseCaseResult>> ->
        val message =
            if (result is Success && currentPageId == PageId.LIVE_EVENTS && groupsHaveNoItems(result.data)) {
                "Currently there are no scheduled events to display."
            } else {
                ""
            }

        // Every groups result, including Loading, overwrites the message, so it is cleared while a
        // reload is in progress and set again only by a Success.
        value = message
    }

    /**
     * Observe launch notification events from the launch notification use case.
     */
    val launchNotification: MediatorLiveData<SingleUseEvent<Notification>> = source(mediatorOf(), launchNotificationUseCase.observe(), LaunchNotificationSource)

    /**
     * Whether EPG loading was stopped.
     */
    val epgStoppedView: LiveData<Boolean> get() = epgStopped

    /**
     * The pending action.
     */
    val pendingActionView: LiveData<Any> get() = pendingAction

    /**
     * The selected channel.
     */
    val channelSelectionView: LiveData<Int> get() = channelSelection

    /**
     * The reset trigger.
     */
    val resetTriggerView: LiveData<Any> get() = resetTrigger

    /**
     * The refresh trigger.
     */
    val refreshTriggerView: LiveData<Any> get() = refreshTrigger

    /**
     * An observable profile value; an empty profile stands in whenever the load did not succeed.
     */
    val profile: LiveData<UserInfoResponse> = source(mediatorOf(), userProfileUseCase.observe()) { result: Result<UserInfoResponse> ->
        Log.e(logTag, "profileLoadComplete-->$result")
        // Loading and Error both replace the profile with an empty UserInfoResponse, so a reload
        // briefly hides the previously loaded profile.
        value = when (result) {
            is Success -> result.data
            else -> UserInfoResponse()
        }
    }

    /**
     * Observe profile loading updates.
     */
    val profileLoading: LiveData<Boolean> = source(mediatorOf(), userProfileUseCase.observe(), ProfileLoadingSource)

    /**
     * Load groups for the currently visible page.
     */
    fun loadGroups(from: String = "") {
        Log.e(logTag, "loadGroups: called:- $from")
        currentPageId?.let {
            // With an empty page stack nothing is requested, and no groups events are emitted
            // by this call.
            groupsUseCase.execute(LoadGroupsUseCaseParams(it, isTablet))
        }
    }

    /**
     * Load pages.
     */
    fun loadPages() {
        pagesUseCase.execute(Any())
    }

    /**
     * Load a notification to display on application launch.
     */
    fun loadLaunchNotification() {
        launchNotificationUseCase.execute(Any())
    }

    /**
     * Load the user's profile.
     */
    fun loadUserProfile() {
        userProfileUseCase.execute(1)
    }

    /**
     * Trigger a reset.
     */
    fun triggerReset() {
        // Any new value fires the observers, so each call counts as a new reset even though the
        // value stays the same.
        resetTrigger.value = -1
    }

    /**
     * Trigger a refresh.
     */
    fun triggerRefresh() {
        // A new value is set on every call, so observers fire even when the previous value was
        // already true.
        refreshTrigger.value = true
    }

    /**
     * Dismiss a launch notification.
     */
    fun dismissNotification(id: String) {
        // The notification is marked as shown before the next one is requested, so the use case
        // can skip it when choosing what comes next.
        launchNotificationUseCase.setNotificationShown(id)
        launchNotificationUseCase.next()
    }

    /**
     * Push the given page id to the stack.
     */
    fun selectPage(pageId: Int) {
        // Page 65 only becomes the pending page; any other one becomes the selected page
        if (pageId == PageId.FAVORITE) {
            // selectedPageId keeps its previous value here, so code reading it still sees the
            // last page that was not 65.
            pendingPageId = pageId
        } else {
            // Clearing the pending page means a later selection of any page other than 65
            // cancels an earlier pending 65.
            pendingPageId = -1
            selectedPageId = pageId
        }

        // The stack is pushed for every page, 65 included, so currentPageId always reflects
        // the latest call even when selectedPageId is left unchanged.
        pageStack.push(pageId)
    }

    /**
     * Select the given page and mark the model as started.
     */
    fun start(pageId: Int, isTablet: Boolean) {
        Log.e(logTag, "start: called $pageId")
        // The page is pushed before isTablet and started are set, so the flag only applies
        // to group loads made after start returns.
        selectPage(pageId)
        this.isTablet = isTablet
        started = true
    }

    /**
     * Remove the top page from the stack.
     */
    fun popPage() {
        // Popping an empty stack is ignored rather than throwing, so extra calls are harmless and
        // currentPageId just stays null.
        if (!pageStack.isEmpty()) {
            pageStack.pop()
        }
    }

    /**
     * Mark EPG loading as stopped.
     */
    fun stopEpgLoading() {
        Log.e(logTag, "stopEpgLoading: called")
        epgStopped.value = true
    }

    /**
     * Log a media session event.
     */
    fun logMediaSessionEvent() {
        mediaSessionLogUseCase.execute()
    }

    /**
     * Set the channel to select.
     */
    fun setChannelSelection(channel: Int) {
        channelSelection.value = channel
    }

    /**
     * Set a pending action.
     */
    fun setPendingAction(value: Any) {
        pendingAction.value = value
    }

    /**
     * An empty list counts as having no items, because all returns true when there are no
     * elements.
     */
    private fun groupsHaveNoItems(groups: List<GroupWrapper>): Boolean {
        return groups.all { it.items.isEmpty() }
    }

    /**
     * Only Loading maps to true; Success and Error both map to false, which ends the loading
     * state.
     */
    private object GroupsLoadingSource : Function2<MutableLiveData<Boolean>, Result<List<LoadGroupsUseCaseResult>>, Unit> {
        override fun invoke(source: MutableLiveData<Boolean>, result: Result<List<LoadGroupsUseCaseResult>>) {
            source.value = result is Loading
        }
    }

    /**
     * Loading and Error both map to false, so a reload resets this flag until the next Success.
     */
    private object GroupsSuccessSource : Function2<MutableLiveData<Boolean>, Result<List<LoadGroupsUseCaseResult>>, Unit> {
        override fun invoke(source: MutableLiveData<Boolean>, result: Result<List<LoadGroupsUseCaseResult>>) {
            source.value = (result is Success)
        }
    }

    private object PagesSource : Function2<MutableLiveData<List<Page>>, Result<List<Page>>, Unit> {
        override fun invoke(source: MutableLiveData<List<Page>>, result: Result<List<Page>>) {
            when (result) {
                is Success -> {
                    source.value = result.data
                }
                is Error -> {
                    // An Error publishes an empty list rather than null, so observers always
                    // receive a list; Loading keeps the previous pages.
                    source.value = listOf()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only Success emits a value. Each value is wrapped in a new SingleUseEvent, so repeated
     * deliveries to observers can be told apart from fresh notifications.
     */
    private object LaunchNotificationSource : Function2<MutableLiveData<SingleUseEvent<Notification>>, Result<LoadLaunchNotificationUseCaseResults>, Unit> {
        override fun invoke(source: MutableLiveData<SingleUseEvent<Notification>>, result: Result<LoadLaunchNotificationUseCaseResults>) {
            if (result is Success) {
                source.value = SingleUseEvent(result.data)
            }
        }
    }

    private object ProfileLoadingSource : Function2<MutableLiveData<Boolean>, Result<UserInfoResponse>, Unit> {
        override fun invoke(source: MutableLiveData<Boolean>, result: Result<UserInfoResponse>) {
            source.value = (result is Loading)
        }
    }
}
