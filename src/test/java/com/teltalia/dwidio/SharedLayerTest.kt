/*
 * Robolectric tests of the shared layer beneath the screens: request signing, the base URL chosen
 * by the environment preference, wrapping of API answers, use cases that build groups, search
 * results and launch marquees, the user environment, the session repository's failure paths, and
 * the location provider's start and stop. setUp stores a bearer token, then builds a DwidioApi on
 * SharedCoreModule's HTTP client with the fixed location provider and the opt-out preference, so
 * requests are signed as in the app. Fakes stand in for what the tests control: a fixed user
 * environment, TestGroups as the group repository, LiveData locations and proxies of the location
 * clients. The test runs with a plain Application.
 */
package com.teltalia.dwidio

import android.app.Application
import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider
import com.teltalia.dwidio.shared.UserEnvironmentContextProvider.UserEnvironmentContext
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.di.SharedCoreModule
import com.teltalia.dwidio.shared.di.SharedModule
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.LoadLaunchNotificationUseCase
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadPublisherGroupsUseCaseParams
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCase
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCaseParams
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.domain.ShowResult
import com.teltalia.dwidio.shared.location.LocationDataProvider
import com.teltalia.dwidio.shared.location.LocationError
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import com.teltalia.dwidio.shared.repository.GroupRepository
import com.teltalia.dwidio.shared.repository.MarqueeRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.Env
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.between
import com.teltalia.dwidio.shared.util.toHexString
import com.teltalia.dwidio.shared.util.toSignedRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.StubServer
import java.lang.reflect.Proxy
import java.net.SocketTimeoutException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedLayerTest {
    /**
     * The Robolectric application, used for preferences, device id and network state.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val core = SharedCoreModule()
    /**
     * Lazy, so the preferences are opened only on first use inside a test, after the Robolectric
     * application exists.
     */
    private val prefs by lazy { core.provideSharedPreferences(context) }
    private lateinit var environment: DemoApiEnvironmentPreference
    private lateinit var api: DwidioApi
    /**
     * A fixed user environment context in the Prod environment for the session repository and the
     * user environment use case.
     */
    private val userEnvironment = object : UserEnvironmentContextProvider {
        override val advertiserId = "ad-id"
        override val adTrackingIsLimited = false
        override fun observe(): LiveData<UserEnvironmentContext> =
            MutableLiveData(UserEnvironmentContext(Env.Prod, "Android", "a1b2c3d4e5f60789", 2, "Vuit", "1.0", "com.teltalia.vuit"))
    }

    @Before
    fun setUp() {
        // The expression's value is discarded; it is evaluated before the client and API below are
        // built.
        server
        giveDeviceId(context)
        // The token stored here is what signed requests send as "Bearer test-token".
        context.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE).edit().putString("token", "test-token").commit()
        environment = DemoApiEnvironmentPreference(prefs)
        val client = core.provideHttpClient(context, fixedLocationProvider, UsPrivacyOptOutPreference(prefs))
        // Built in every test, so each test starts with a fresh API on the current environment
        // preference.
        api = SharedModule().provideDwidioApi(client, Gson(), AppExecutors.executors, NetworkManager(context), environment)
    }

    /**
     * Recomputes the signature on the test side as the hex string of HMAC-SHA1(secret, input), to
     * compare with the signature header.
     */
    private fun hmacSha1(secret: String, input: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA1"))
        return mac.doFinal(input.toByteArray()).toHexString()
    }

    @Test
    fun signedRequestCarriesKeyTokenExpiryDeviceDataAndHmac() {
        // Opt-out set to true, which the device data must report as usPrivacy "1YYY".
        val optOut = UsPrivacyOptOutPreference(prefs).apply { value = true }
        val body = "{\"programName\":\"News\"}"
        val adContext = Request.Builder().url("http://127.0.0.1/v3/adctx?a=1").post(body.toRequestBody()).build()
        // Read in seconds before signing; an expiry 300 to 302 s later allows for the clock moving
        // between the two reads.
        val before = System.currentTimeMillis() / 1000

        val signed = adContext.toSignedRequest(context, fixedLocationProvider, "key", "secret", optOut)

        assertEquals("key", signed.header("api-key"))
        assertEquals("Bearer test-token", signed.header("Authorization"))
        val expires = signed.header("req-expires")!!.toLong()
        assertTrue(expires - before in 300..302)
        val deviceData = signed.header("device-data")!!
        val device = JSONObject(String(Base64.decode(deviceData, Base64.NO_WRAP)))
        assertEquals("1YYY", device.getString("usPrivacy"))
        // The latitude comes from the fixed location provider handed to toSignedRequest.
        assertEquals(40.75, device.getDouble("latitude"), 0.0)
        // The ad context body is signed; other requests sign expiry, device data and path only.
        assertEquals(hmacSha1("secret", "$expires$deviceData/v3/adctx?a=1$body"), signed.header("signature"))
        val get = Request.Builder().url("http://127.0.0.1/2.0/groups/8/1").build()
            .toSignedRequest(context, fixedLocationProvider, "key", "secret", optOut)
        // For a GET, the signature covers expiry + device data + path and nothing else.
        assertEquals(hmacSha1("secret", get.header("req-expires") + get.header("device-data") + "/2.0/groups/8/1"), get.header("signature"))
    }

    @Test
    fun requestsGoToTheServerOfTheEnvironmentChosenInThePreference() {
        // A second stub that only the Demo environment should reach.
        val demo = StubServer.start()
        System.setProperty("vuit.env.Demo", demo.baseUrl())
        try {
            val demoApi = SharedModule().provideDwidioApi(
                core.provideHttpClient(context, fixedLocationProvider, UsPrivacyOptOutPreference(prefs)),
                Gson(), AppExecutors.executors, NetworkManager(context), environment)
            // Built while the preference is still Prod, so the first call goes to the default
            // server and the Demo stub logs nothing.
            demoApi.getPages(2).await()
            assertTrue(server.requests().contains("GET /2.0/pages/8?pageTypeId=2"))
            assertTrue(demo.requests().isEmpty())

            // The same demoApi instance now goes to the Demo stub, so the base URL is chosen per
            // request from the preference, not when the API is built.
            environment.value = Env.Demo
            demoApi.getPages(2).await()
            assertEquals(listOf("GET /2.0/pages/8?pageTypeId=2"), demo.requests())
        } finally {
            // Puts the preference back even when an assertion fails.
            environment.value = Env.Prod
            System.clearProperty("vuit.env.Demo")
            demo.stop()
        }
    }

    @Test
    fun answersBecomeSuccessEmptyOrErrorResponses() {
        // Home groups with a body, a reset with no body, and the stream of event 702 as an error:
        // one call for each wrapper type.
        val groups = api.getGroups(1).await()
        assertTrue(groups is ApiSuccessResponse && groups.body.isNotEmpty())
        assertTrue(api.resetRecents().await() is ApiEmptyResponse)
        val futureEvent = api.getLiveEventStream(702).await()
        assertTrue(futureEvent is ApiErrorResponse)
    }

    @Test
    fun homeGroupsAreMappedToItemsOfEachType() {
        val useCase = LoadGroupsUseCase(core.provideGroupRepository(api, NetworkManager(context)))
        useCase.execute(LoadGroupsUseCaseParams(1, false))
        val result = useCase.observe().await { it is Success } as Success
        val itemTypes = result.data.flatMap { group -> group.items.map { it.type } }.toSet()
        // The message shows the types actually found when one is missing.
        assertTrue(itemTypes.toString(), itemTypes.containsAll(listOf(Type.MARQUEE, Type.CHANNEL, Type.VOD, Type.CLIP, Type.LIVE_EVENT)))
    }

    /** A group repository whose groups are [groups] and whose searches stay loading until a test answers them. */
    private class TestGroups(groupsJson: String = "[]") : GroupRepository {
        /**
         * Parsed once at construction; the default "[]" gives an empty group list.
         */
        private val groups = Gson().fromJson(groupsJson, Array<Group>::class.java).toList()
        /**
         * Keyed by query; the same query run twice replaces the earlier LiveData.
         */
        val searches = mutableMapOf<String, MutableLiveData<Result<List<Group>>>>()
        override val homeGroups get() = getGroups(1)
        override fun getGroups(page: Int): LiveData<Result<List<Group>>> = MutableLiveData(Success(groups))
        /**
         * Starts as Loading, so nothing reaches the use case until the test sets a value.
         */
        override fun getSearchGroups(page: Int, search: String) = MutableLiveData<Result<List<Group>>>(Loading).also { searches[search] = it }
        override fun getPublisherGroups(publisherId: Int) = getGroups(publisherId)
    }

    @Test
    fun aGroupOfOneKindTakesThatKindsCodeEvenWithASingleItem() {
        // Each group has exactly one item list of one kind with a single item, and the type must
        // still follow the kind.
        val repo = TestGroups("""[{"groupId":1,"displayName":"Featured","marquees":[{"marqueeId":"m1","imageTypeId":1020,"data":{}}]},
            {"groupId":2,"displayName":"Live","channelobjects":[{"mediaId":5,"name":"Seven"}]},
            {"groupId":3,"displayName":"Shows","shows":[{"showId":7,"name":"Cooking"}]},
            {"groupId":4,"displayName":"Events","liveEvents":[{"eventId":9,"title":"Game"}]}]""")
        val home = LoadGroupsUseCase(repo).apply { execute(LoadGroupsUseCaseParams(1, false)) }
        assertEquals(listOf(Type.MARQUEE, Type.CHANNEL, Type.SHOW, Type.LIVE_EVENT), (home.observe().await { it is Success } as Success).data.map { it.type })
        // The publisher use case must give the same types as the home one for the same groups.
        val publisher = LoadPublisherGroupsUseCase(repo).apply { execute(LoadPublisherGroupsUseCaseParams(58, false)) }
        assertEquals(listOf(Type.MARQUEE, Type.CHANNEL, Type.SHOW, Type.LIVE_EVENT), (publisher.observe().await { it is Success } as Success).data.map { it.type })
    }

    @Test
    fun aSearchAnswersOnlyItsLatestQueryAndPassesErrorsOn() {
        val repo = TestGroups()
        val search = LoadSearchResultsUseCase(repo)
        // An observer keeps the result LiveData active, so its value follows the repository
        // LiveData it is built from.
        search.observe().observeForever { }
        fun answer(query: String) = Success(listOf(Gson().fromJson("""{"groupId":1,"displayName":"S","shows":[{"showId":1,"name":"$query"}]}""", Group::class.java)))
        search.execute(LoadSearchResultsUseCaseParams("News"))
        // Weather is asked for after News, so only Weather's answer may show, even though News is
        // answered too.
        search.execute(LoadSearchResultsUseCaseParams("Weather"))
        repo.searches.getValue("News").value = answer("News")
        repo.searches.getValue("Weather").value = answer("Weather")
        val shown = (search.observe().value as Success).data.filterIsInstance<ShowResult>().map { it.show.name }
        assertEquals(listOf("Weather"), shown)

        search.execute(LoadSearchResultsUseCaseParams("Traffic"))
        // A failure of the newest query must come through as an Error, not be dropped.
        repo.searches.getValue("Traffic").value = Error("timeout")
        assertTrue(search.observe().value is Error)
    }

    @Test
    fun reloadingTheLaunchNotificationStartsAgainAtTheFirstMarquee() {
        // Two marquees in order; next() moves to the second and execute() must start again at the
        // first.
        val marquees = MutableLiveData<Result<List<Marquee>>>(Success(Gson().fromJson(
            """[{"marqueeId":"first","imageGuid":"AB-CD12"},{"marqueeId":"second","imageGuid":"EF-GH34"}]""", Array<Marquee>::class.java).toList()))
        val useCase = LoadLaunchNotificationUseCase(object : MarqueeRepository { override val launchNotificationMarquee = marquees },
            core.providePreferenceStorage(context, Gson()))
        // Keeps the result active so its value can be read after each call.
        useCase.observe().observeForever { }
        useCase.execute(Unit)
        useCase.next()
        assertEquals("second", (useCase.observe().value as Success).data.id)
        useCase.execute(Unit)
        assertEquals("first", (useCase.observe().value as Success).data.id)
    }

    @Test
    fun exclusiveFloatBoundsLeaveOutOnlyTheBounds() {
        // 2.5 lies strictly between the bounds, while 2 is a bound and is left out when the bounds
        // are exclusive.
        assertTrue(2.5f.between(2f, 4f, false))
        assertFalse(2f.between(2f, 4f, false))
    }

    @Test
    fun theUserEnvironmentComesBackAfterALocationError() {
        // A location LiveData the test drives: first a fix, then an error, then a fix again.
        val location = MutableLiveData<Result<Location>>(Success(testLocation))
        val locations = object : LocationProvider {
            override val lastLocation = testLocation
            override fun observe() = location
            override fun start() {}
            override fun stop() {}
        }
        val optOut = UsPrivacyOptOutPreference(prefs)
        val whiteLabel = SharedModule().provideWhiteLabelApi(core.provideHttpClient(context, locations, optOut), Gson(), AppExecutors.executors, NetworkManager(context), environment)
        val sessions = core.provideSessionRepository(api, whiteLabel, NetworkManager(context), userEnvironment, optOut, AppExecutors.executors)
        // The use case combines the fixed user environment, the locations and the session
        // repository.
        val environmentOfUser = ObserveUserEnvironmentUseCase(userEnvironment, locations, sessions).observe()
        environmentOfUser.await { it is Success }
        location.value = LocationError("location off")
        // A location error must turn the user environment into an Error, and the next fix must
        // bring back Success.
        assertTrue(environmentOfUser.await() is Error)
        location.value = Success(testLocation)
        environmentOfUser.await { it is Success }
    }

    @Test
    fun aRequestThatTimesOutGivesAnErrorAndPutsTheOptOutBack() {
        // Every call made with this client fails with a timeout before reaching any server.
        val timingOut = OkHttpClient.Builder().addInterceptor { throw SocketTimeoutException("timeout") }.build()
        val down = SharedModule().provideDwidioApi(timingOut, Gson(), AppExecutors.executors, NetworkManager(context), environment)
        val whiteLabel = SharedModule().provideWhiteLabelApi(timingOut, Gson(), AppExecutors.executors, NetworkManager(context), environment)
        // Starts false, so the failed request below has a value to put back.
        val optOut = UsPrivacyOptOutPreference(prefs).apply { value = false }
        val sessions = core.provideSessionRepository(down, whiteLabel, NetworkManager(context), userEnvironment, optOut, AppExecutors.executors)

        assertTrue(sessions.sendLocalConnectSurvey(emptyList()).await() is Error)
        // Sets the opt-out to true; since its request times out, the preference must go back to
        // false.
        sessions.setUSPrivacyOptOutSetting(true)
        awaitTrue("opt-out put back") { !optOut.preference }
        // No assertion: the test only needs this call to return despite the timeout.
        sessions.setAdContext("News") // returns although its request times out
    }

    @Test
    fun stoppingBeforeTheFirstFixRemovesTheOneShotRequest() {
        // Holds the callback objects registered for updates; the one-shot request counts as
        // removed once its callback leaves this set.
        val registered = mutableSetOf<Any>()
        // getLastLocation returns a null location, so no fix is known and the provider must ask
        // for one; requestLocationUpdates takes the callback as its second argument, and
        // removeLocationUpdates takes it as its first.
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
            when (method.name) {
                "getLastLocation" -> Tasks.forResult<android.location.Location>(null)
                "requestLocationUpdates" -> Tasks.forResult<Void>(null).also { registered.add(args[1]) }
                "removeLocationUpdates" -> Tasks.forResult<Void>(null).also { registered.remove(args[0]) }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as FusedLocationProviderClient
        // The settings check always succeeds, so start() goes on to request updates.
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsClient::class.java)) { _, _, _ ->
            Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
        } as SettingsClient
        val provider = LocationDataProvider(client, settings)
        provider.start()
        awaitTrue("the one-shot request") { registered.isNotEmpty() }
        // Stopping before any fix arrives must remove the pending one-shot request.
        provider.stop()
        assertTrue(registered.isEmpty())
    }
}
