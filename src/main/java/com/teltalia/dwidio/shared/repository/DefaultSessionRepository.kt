/*
 * Implements SessionRepository by turning DwidioApi and WhiteLabelApi calls into LiveData of
 * Result. Most members check NetworkManager first; offline they return an already-failed LiveData
 * or log an error, and the server is not contacted. Calls executed directly run on
 * appExecutors.networkIO and post their result, while the others pass the API's LiveData to source
 * or singleResultSource and map each ApiResponse to Success or Error. Construction asks the server
 * once for the US privacy opt-out and stores a successful answer in UsPrivacyOptOutPreference;
 * only then does usPrivacySettingResource start mirroring that preference, which
 * setUSPrivacyOptOutSetting and privacyString also read and write.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.teltalia.dwidio.model.LocalConnectSurveySection
import com.teltalia.dwidio.model.LogEntry
import com.teltalia.dwidio.model.Market
import com.teltalia.dwidio.model.Page
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.api.AdContextRequest
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.api.LocalConnectSurveyWrapper
import com.teltalia.dwidio.shared.api.LogEntriesRequest
import com.teltalia.dwidio.shared.api.LogEntriesResponse
import com.teltalia.dwidio.shared.api.WhiteLabelApi
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.AppLog.DEBUG
import com.teltalia.dwidio.shared.util.AppLog.ERROR
import com.teltalia.dwidio.shared.util.AppLog.VERBOSE
import com.teltalia.dwidio.shared.util.NetworkConnectionUnavailableException
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.mediatorOf
import com.teltalia.dwidio.shared.util.singleResultSource
import com.teltalia.dwidio.shared.util.source
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.PriorityBlockingQueue

/**
 * Must be constructed on the main thread, because the init block below registers an observeForever
 * observer, and LiveData allows that only on the main thread.
 */
class DefaultSessionRepository(
    private val dwidioApi: DwidioApi,
    private val whiteLabelApi: WhiteLabelApi,
    private val networkManager: NetworkManager,
    private val session: UserEnvironmentContextProvider,
    private val usPrivacyOptOutPreference: UsPrivacyOptOutPreference,
    private val appExecutors: AppExecutors

) : SessionRepository {

    /**
     * Assigned only in the last init block. Kotlin runs property initializers and init blocks from
     * top to bottom, so the earlier init block must not touch this queue.
     */
    private val requestHeap: PriorityBlockingQueue<LogEntry>

    /**
     * Emits nothing until the launch check in the init block delivers its first result. After that
     * it re-emits every value of usPrivacyOptOutPreference.
     */
    private val usPrivacySettingResource: MediatorLiveData<Boolean> = mediatorOf()

    /**
     * Online, an empty LiveData is returned at once and filled later from networkIO, which is why
     * postValue is used instead of setting value directly.
     */
    override fun sendLocalConnectSurvey(survey: List<LocalConnectSurveySection>): LiveData<Result<Any>> = if (networkManager.connected()) {
        val data = MutableLiveData<Result<Any>>()
        appExecutors.networkIO.execute {
            val response = try {
                dwidioApi.sendLocalConnectSurvey(LocalConnectSurveyWrapper(survey)).execute()
            } catch (e: IOException) {
                // With no reply at all, the task ends here with an Error carrying the exception as
                // its cause. The non-local return skips the status check below.
                return@execute data.postValue(Error("failed to submit local connect survey: ${e.message}", e))
            }
            // A reply with a non-2xx status becomes an Error naming the code, e.g. 500. Success
            // carries no survey data.
            if (response.isSuccessful) {
                data.postValue(Success(Any()))
            } else {
                data.postValue(Error("failed to submit local connect survey. response code: ${response.code()}"))
            }
        }
        data
    } else {
        MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
    }

    /**
     * Being a getter, every read checks connectivity again and calls getLocalConnectSurvey anew,
     * so callers should keep the returned LiveData rather than reading the property repeatedly.
     */
    override val localConnectSurvey: LiveData<Result<List<LocalConnectSurveySection>>>
        get() = if (networkManager.connected()) {
            source(mediatorOf(), dwidioApi.getLocalConnectSurvey()) { response ->
                val result: Result<List<LocalConnectSurveySection>> = when (response) {
                    is ApiSuccessResponse -> {
                        Success(response.body.sections)
                    }
                    is ApiEmptyResponse -> {
                        // An empty body is a failure here, unlike in resetRecents, where it counts
                        // as success.
                        Error("webservice returned empty response for local connect survey")
                    }
                    is ApiErrorResponse -> {
                        Error(response.errorMessage)
                    }
                }
                postValue(result)
            }
        } else {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }


    /**
     * The request runs with execute(), so it blocks the calling thread until the server replies or
     * the connection fails.
     */
    override fun setAdContext(programName: String) {

        if (networkManager.connected())
            // Nothing is sent when the session has no current context value. This case is silent,
            // unlike the offline branch.
            session.observe().value?.let { context ->

                val request = AdContextRequest(
                    programName,
                    context.applicationName,
                    context.packageName,
                    context.versionName,
                    context.platformName,
                    session.advertiserId,
                    session.adTrackingIsLimited,
                    privacyString,
                    "https://play.google.com/store/apps/details?id=com.teltalia.vuit",
                    "com.teltalia.vuit",
                    "2",
                    context.deviceId
                ).also {
                    DEBUG("logging ad context - programName:${it.programName} " +
                            "advertiserId:${it.advertiserId} " +
                            " isDevicePrivate:${it.isDevicePrivate}" +
                            " usPrivacy:${it.usPrivacy}"
                    )
                    DEBUG("logging ad context - request:$it   ")
                }

                try {
                    // Only the status code is logged. A non-2xx reply is neither retried nor
                    // reported to the caller.
                    whiteLabelApi.setAdContext(request).execute().run {
                        DEBUG(this.code().toString())
                    }
                } catch (e: IOException) {
                    // A request that fails to get through is dropped, like one made offline.
                }

            }
        else {
            ERROR("saveAdContext failed -- Network unavailable")
        }
    }

    /**
     * The preference is changed locally at once. The server's reply is only logged; a request that
     * fails to get through (timeout, dropped connection) puts the previous value back.
     */
    override fun setUSPrivacyOptOutSetting(optOut: Boolean) {
        if (networkManager.connected()) {
            DEBUG("CCPA: setting opt out: $optOut")
            // Held so that a send that never reaches the server can restore it.
            val previous = usPrivacyOptOutPreference.preference
            usPrivacyOptOutPreference.value = optOut
            // The call object is built on the caller's thread but executed on networkIO.
            val call = if (optOut) {
                dwidioApi.setUsPrivacyOptOutSetting()
            } else {
                dwidioApi.clearUsPrivacyOptOutSetting()
            }
            appExecutors.networkIO.execute {
                val response = try {
                    call.execute()
                } catch (e: IOException) {
                    // postValue is needed because this runs off the main thread. Only an
                    // IOException restores the old value; a non-2xx reply leaves the new one in
                    // place.
                    return@execute usPrivacyOptOutPreference.postValue(previous)
                }
                DEBUG("CCPA: response code: ${response.code()}")
            }
        } else ERROR("setUsPrivacyOptOutSetting failed -- Network unavailable")
    }

    /**
     * Computed from the stored preference on every read: true gives the first constant and false
     * the second. As a result, setAdContext picks up a change made by setUSPrivacyOptOutSetting at
     * once.
     */
    override val privacyString: String get() {
        return if (usPrivacyOptOutPreference.preference) "1YYY"
        else "1YNY"
    }

    //Call this function on initialization of the repository.
    private fun checkUsPrivacyOptOutSetting(): LiveData<Result<Boolean>> {
        return if (networkManager.connected()) {
            // An empty body counts as not opted out, giving Success(false), while an error reply
            // becomes an Error that leaves the local preference untouched.
            singleResultSource(mediatorOf(), dwidioApi.checkUsPrivacyOptOutSetting()) {
                value = when (it) {
                    is ApiSuccessResponse -> Success(it.body.optedOut)
                    is ApiEmptyResponse -> Success(false)
                    is ApiErrorResponse -> Error(it.errorMessage)
                }
            }
        } else {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
    }

    override val uSPrivacyOptOutSetting: LiveData<Boolean> get() {
        return usPrivacySettingResource
    }

    init {
        // Offline, the returned LiveData already holds an Error, so the observer fires during
        // registration and the preference keeps its stored value.
        val result = checkUsPrivacyOptOutSetting()

        result.observeForever(
            object : Observer<Result<Boolean>> {
                override fun onChanged(it: Result<Boolean>) {
                    //Only query the api once at launch
                    result.removeObserver(this)
                    // Only a Success overwrites the local preference; an Error keeps what was
                    // stored before.
                    if (it is Success) usPrivacyOptOutPreference.value = it.data
                    // The mirror is wired only after the server's answer is written, so observers
                    // of uSPrivacyOptOutSetting never see the value from before the check.
                    usPrivacySettingResource.addSource(usPrivacyOptOutPreference) {
                        usPrivacySettingResource.value = it
                    }
                }
            })
    }

    override fun resetRecents(): LiveData<Result<Any>> {
        return if (networkManager.connected()) {
            // An empty reply counts as success, the same as one with a body.
            singleResultSource(mediatorOf(), dwidioApi.resetRecents()) {
                val result = when (it) {
                    is ApiSuccessResponse -> Success(Any())
                    is ApiEmptyResponse -> Success(Any())
                    is ApiErrorResponse -> Error(it.errorMessage)
                }
                value = result
            }
        } else {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
    }

    /**
     * Like localConnectSurvey, each read starts a new request and returns a new LiveData.
     */
    override val markets: LiveData<Result<List<Market>>> get() {
        return if (networkManager.connected()) {
            source(mediatorOf(), dwidioApi.getMarkets()) { response ->
                val result = when (response) {
                    is ApiSuccessResponse -> Success(response.body.markets)
                    is ApiEmptyResponse -> Error("webservice returned empty response for markets")
                    is ApiErrorResponse -> Error(response.errorMessage)
                }
                postValue(result)
            }
        } else {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
    }

    override val pages: LiveData<Result<List<Page>>> get() {

        return if (networkManager.connected()) {
            source(mediatorOf(), dwidioApi.getPages(2)) { response ->
                val result = when (response) {
                    is ApiSuccessResponse -> Success(
                        response.body.pages.map { pagesResponse ->
                            val logo = pagesResponse.images
                                ?.firstOrNull { it.typeId == 1030 }
                                ?.let { "https://${it.url}" }
                                ?: ""
                            // Only the name, image url and id are kept from each page response.
                            Page(
                                tabTitle = pagesResponse.pageName,
                                tabImageUrl = logo,
                                pageId = pagesResponse.pageId
                            )
                        }
                    )
                    is ApiEmptyResponse -> Error("webservice returned empty response for markets")
                    is ApiErrorResponse -> Error(response.errorMessage)
                }
                postValue(result)
            }
        } else {
            MutableLiveData(Error("Network Unavailable", NetworkConnectionUnavailableException()))
        }
    }


    /**
     * Offline, the entry is not queued, only an error is logged, so that entry is lost.
     */
    override fun saveLog(entry: LogEntry) {
        if (networkManager.connected()) {
            requestHeap.add(entry)

            // Because the entry is added and the queue is drained at once, each call sends every
            // queued entry as one batch. drainTo moves them into the list in the queue's priority
            // order.
            ArrayList<LogEntry>().also { requestHeap.drainTo(it) }.also { sortedRequests ->
                sortedRequests.forEach {
                    VERBOSE(it.eventId, "VuitSessionLog")
                }
                // observeForever requires the main thread, so saveLog must be called there. The
                // observer removes itself on the first response, so each batch is handled once.
                // Processed ids are only logged and are never used to requeue entries.
                dwidioApi.sendLogs(LogEntriesRequest(sortedRequests)).also { livedata ->
                    livedata.observeForever(object : Observer<ApiResponse<LogEntriesResponse>> {
                        override fun onChanged(t: ApiResponse<LogEntriesResponse>) {
                            livedata.removeObserver(this)
                            when (t) {
                                is ApiSuccessResponse -> t.body.processedIds.forEach {
                                    DEBUG("processed id $it")
                                }
                                is ApiErrorResponse -> {
                                    DEBUG("logging error ${t.errorMessage}")
                                }
                                is ApiEmptyResponse -> {
                                    DEBUG("logging response empty")
                                }
                            }
                        }
                    })
                }
            }
        } else {
            ERROR("saveLog failed -- network unavailable")
        }
    }

    init {
        // Orders entries by ascending eventTimestamp; for example, 5 against 9 compares as -1, so
        // 5 is drained first. Equal timestamps compare as 0, and the queue keeps no order among
        // them. 10 is only the initial capacity, and the queue grows as needed.
        requestHeap = PriorityBlockingQueue(10, Comparator { o1, o2 ->
            when {
                o1.eventTimestamp < o2.eventTimestamp -> -1
                o1.eventTimestamp == o2.eventTimestamp -> 0
                else -> 1
            }
        })
    }
}
