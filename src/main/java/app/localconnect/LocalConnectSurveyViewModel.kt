/*
 * Exposes a local-connect survey screen's state by turning results from three use cases into
 * LiveData streams. loadQuestions feeds one questions stream that four mappers read:
 * selectedSection, surveyLoaded, a private error stream and one branch of loading. loadGroups
 * feeds groups, and submitSurvey starts a submission whose final outcome is published through
 * submitResult. The loading flag combines the current state of all three use cases, so it stays
 * true until none of them is loading.
 */
package app.localconnect

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import app.main.UserEnvironmentViewModel

import com.teltalia.dwidio.model.GroupItem
import com.teltalia.dwidio.model.GroupWrapper
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseResult
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.settings.LoadLocalConnectQuestionsUseCase
import com.teltalia.dwidio.shared.domain.settings.SubmitLocalConnectSurveyUseCase
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.SingleUseEvent
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.source

class LocalConnectSurveyViewModel(
    private val loadQuestionsUseCase: LoadLocalConnectQuestionsUseCase,
    private val submitSurveyUseCase: SubmitLocalConnectSurveyUseCase,
    private val loadGroupsUseCase: LoadGroupsUseCase,
    userEnvironmentUseCase: ObserveUserEnvironmentUseCase
) : UserEnvironmentViewModel(userEnvironmentUseCase) {

    /**
     * Holds the submit outcome; the submit use case is attached as a source only while a
     * submission is in flight, and onSubmitResult detaches it.
     */
    private val submitResultSource = mediatorOf<SingleUseEvent<Boolean>>()

    val submitResult: LiveData<SingleUseEvent<Boolean>>
        get() = submitResultSource

    private val surveyEvents = mediatorOf<SingleUseEvent<Any>>()

    /**
     * Any non-Success result, Loading included, replaces the list with an empty one, so groups
     * goes empty while a reload runs and after a failure.
     */
    object LoadGroupsMapper :
        Function2<MediatorLiveData<List<GroupWrapper>>, Result<List<LoadGroupsUseCaseResult>>, Unit> {
        override fun invoke(
            liveData: MediatorLiveData<List<GroupWrapper>>,
            result: Result<List<LoadGroupsUseCaseResult>>
        ) {
            liveData.value = when (result) {
                is Success -> result.data.map { Log.e("TAG", "grp:  $it"); GroupResultWrapper(it) }
                else -> emptyList()
            }
        }

        // items is mapped once when the wrapper is built, while type, isFavorite and autoScroll
        // read through to the result on every access; displayName is always an empty string.
        class GroupResultWrapper(private val result: LoadGroupsUseCaseResult) : GroupWrapper {
            override val items: List<GroupItem<*>> = result.items.map { GroupItemWrapper(it) }
            override val type: Int
                get() = result.type
            override val isFavorite: Boolean
                get() = result.isFavorite
            override val autoScroll: Boolean
                get() = result.autoScroll
            override val displayName: String
                get() = ""

            /**
             * Passes every property through to the wrapped item except itemLabel, which is always
             * an empty string.
             */
            class GroupItemWrapper(private val wrapped: GroupItem<*>) : GroupItem<Any?> {
                override val itemId: Int
                    get() = wrapped.itemId
                override val type: Int
                    get() = wrapped.type
                override val isFavorite: Boolean
                    get() = wrapped.isFavorite
                override val itemImageUrl: String?
                    get() = wrapped.itemImageUrl
                override val itemLabel: String
                    get() = ""
                override val pageId: Int
                    get() = wrapped.pageId
                override val item: Any?
                    get() = wrapped.item
                override val publisherIdForChannel: Int?
                    get() = wrapped.publisherIdForChannel
            }
        }
    }

    val groups: LiveData<List<GroupWrapper>> = mediatorOf<List<GroupWrapper>>()
        .source(loadGroupsUseCase.observe(), LoadGroupsMapper)

    /**
     * Publishes only the first section of a successful load; Loading, Error and an empty
     * successful list write nothing, so the last published section stays in place until a
     * non-empty success arrives.
     */
    object FirstSectionMapper :
        Function2<MediatorLiveData<LocalConnectSurveySection?>, Result<List<LocalConnectSurveySection>>, Unit> {
        override fun invoke(
            liveData: MediatorLiveData<LocalConnectSurveySection?>,
            result: Result<List<LocalConnectSurveySection>>
        ) {
            if (result is Success) {
                result.data.firstOrNull()?.let {
                    liveData.value = it
                }
            }
        }
    }

    val selectedSection: LiveData<LocalConnectSurveySection?> = mediatorOf<LocalConnectSurveySection?>()
        .source(loadQuestionsUseCase.observe(), FirstSectionMapper)

    /**
     * Only Error results write, so the last message is kept through later Loading and Success
     * results.
     */
    object ErrorMessageMapper :
        Function2<MediatorLiveData<SingleUseEvent<String>>, Result<List<LocalConnectSurveySection>>, Unit> {
        override fun invoke(
            liveData: MediatorLiveData<SingleUseEvent<String>>,
            result: Result<List<LocalConnectSurveySection>>
        ) {
            if (result is Error) {
                liveData.value = SingleUseEvent(result.message)
            }
        }
    }

    private val errorMessage: LiveData<SingleUseEvent<String>> = mediatorOf<SingleUseEvent<String>>()
        .source(loadQuestionsUseCase.observe(), ErrorMessageMapper)


    /**
     * Every result writes here, so Loading and Error both give false and the flag drops back to
     * false while questions reload.
     */
    object SuccessFlagMapper :
        Function2<MediatorLiveData<Boolean>, Result<List<LocalConnectSurveySection>>, Unit> {
        override fun invoke(
            liveData: MediatorLiveData<Boolean>,
            result: Result<List<LocalConnectSurveySection>>
        ) {
            liveData.value = result is Success
        }
    }

    val surveyLoaded: LiveData<Boolean> = mediatorOf<Boolean>()
        .source(loadQuestionsUseCase.observe(), SuccessFlagMapper)

    // True while any of the three use cases is still loading
    val loading: LiveData<Boolean> = mediatorOf<Boolean>()
        .source(loadQuestionsUseCase.observe()) { liveData, result ->
            liveData.value = result is Loading
                    || loadGroupsUseCase.observe().value is Loading
                    || submitSurveyUseCase.observe().value is Loading
        }
        .source(loadGroupsUseCase.observe()) { liveData, result ->
            liveData.value = result is Loading
                    || loadQuestionsUseCase.observe().value is Loading
                    || submitSurveyUseCase.observe().value is Loading
        }
        .source(submitSurveyUseCase.observe()) { liveData, result ->
            liveData.value = result is Loading
                    || loadQuestionsUseCase.observe().value is Loading
                    || loadGroupsUseCase.observe().value is Loading
        }

    /**
     * Each call starts the use case and then attaches it as a source of submitResultSource,
     * because onSubmitResult detaches it after every final result. For example, Loading posts
     * nothing and keeps it attached, then Success posts SingleUseEvent(true) and detaches it.
     */
    fun submitSurvey(section: LocalConnectSurveySection) {
        submitSurveyUseCase.execute(listOf(section))
        submitResultSource.addSource(submitSurveyUseCase.observe(), ::onSubmitResult)
    }

    /**
     * Loading leaves the source attached and posts nothing; Success and Error detach it and post
     * true or false, and any other non-Loading result detaches it without posting.
     */
    private fun onSubmitResult(result: Result<Any>) {
        if (result !is Loading) {
            submitResultSource.removeSource(submitSurveyUseCase.observe())
        }
        when (result) {
            is Success -> submitResultSource.value = SingleUseEvent(true)
            is Error -> submitResultSource.value = SingleUseEvent(false)
        }
    }

    fun loadGroups(isTablet: Boolean) {
        // isTablet is passed through unchanged, and the page id is fixed for every call from this
        // screen.
        loadGroupsUseCase.execute(LoadGroupsUseCaseParams(45, isTablet))
    }

    /**
     * The use case gets a plain Any() with no data in it; results arrive through selectedSection,
     * surveyLoaded, loading and the error stream.
     */
    fun loadQuestions() {
        loadQuestionsUseCase.execute(Any())
    }
}
