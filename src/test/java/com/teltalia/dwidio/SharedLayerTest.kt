package com.teltalia.dwidio

import android.app.Application
import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.teltalia.dwidio.model.GroupWrapper.Type
import com.teltalia.dwidio.shared.AppExecutors
import com.teltalia.dwidio.shared.api.ApiEmptyResponse
import com.teltalia.dwidio.shared.api.ApiErrorResponse
import com.teltalia.dwidio.shared.api.ApiSuccessResponse
import com.teltalia.dwidio.shared.api.DwidioApi
import com.teltalia.dwidio.shared.di.SharedCoreModule
import com.teltalia.dwidio.shared.di.SharedModule
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCase
import com.teltalia.dwidio.shared.domain.LoadGroupsUseCaseParams
import com.teltalia.dwidio.shared.preferences.DemoApiEnvironmentPreference
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.Env
import com.teltalia.dwidio.shared.util.NetworkManager
import com.teltalia.dwidio.shared.util.toHexString
import com.teltalia.dwidio.shared.util.toSignedRequest
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.host.StubServer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val core = SharedCoreModule()
    private val prefs by lazy { core.provideSharedPreferences(context) }
    private lateinit var environment: DemoApiEnvironmentPreference
    private lateinit var api: DwidioApi

    @Before
    fun setUp() {
        server
        giveDeviceId(context)
        context.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE).edit().putString("token", "test-token").commit()
        environment = DemoApiEnvironmentPreference(prefs)
        val client = core.provideHttpClient(context, fixedLocationProvider, UsPrivacyOptOutPreference(prefs))
        api = SharedModule().provideDwidioApi(client, Gson(), AppExecutors.executors, NetworkManager(context), environment)
    }

    private fun hmacSha1(secret: String, input: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA1"))
        return mac.doFinal(input.toByteArray()).toHexString()
    }

    @Test
    fun signedRequestCarriesKeyTokenExpiryDeviceDataAndHmac() {
        val optOut = UsPrivacyOptOutPreference(prefs).apply { value = true }
        val body = "{\"programName\":\"News\"}"
        val adContext = Request.Builder().url("http://127.0.0.1/v3/adctx?a=1").post(body.toRequestBody()).build()
        val before = System.currentTimeMillis() / 1000

        val signed = adContext.toSignedRequest(context, fixedLocationProvider, "key", "secret", optOut)

        assertEquals("key", signed.header("api-key"))
        assertEquals("Bearer test-token", signed.header("Authorization"))
        val expires = signed.header("req-expires")!!.toLong()
        assertTrue(expires - before in 300..302)
        val deviceData = signed.header("device-data")!!
        val device = JSONObject(String(Base64.decode(deviceData, Base64.NO_WRAP)))
        assertEquals("1YYY", device.getString("usPrivacy"))
        assertEquals(40.75, device.getDouble("latitude"), 0.0)
        // The ad context body is signed; other requests sign expiry, device data and path only.
        assertEquals(hmacSha1("secret", "$expires$deviceData/v3/adctx?a=1$body"), signed.header("signature"))
        val get = Request.Builder().url("http://127.0.0.1/2.0/groups/8/1").build()
            .toSignedRequest(context, fixedLocationProvider, "key", "secret", optOut)
        assertEquals(hmacSha1("secret", get.header("req-expires") + get.header("device-data") + "/2.0/groups/8/1"), get.header("signature"))
    }

    @Test
    fun requestsGoToTheServerOfTheEnvironmentChosenInThePreference() {
        val demo = StubServer.start()
        System.setProperty("vuit.env.Demo", demo.baseUrl())
        try {
            val demoApi = SharedModule().provideDwidioApi(
                core.provideHttpClient(context, fixedLocationProvider, UsPrivacyOptOutPreference(prefs)),
                Gson(), AppExecutors.executors, NetworkManager(context), environment)
            demoApi.getPages(2).await()
            assertTrue(server.requests().contains("GET /2.0/pages/8?pageTypeId=2"))
            assertTrue(demo.requests().isEmpty())

            environment.value = Env.Demo
            demoApi.getPages(2).await()
            assertEquals(listOf("GET /2.0/pages/8?pageTypeId=2"), demo.requests())
        } finally {
            environment.value = Env.Prod
            System.clearProperty("vuit.env.Demo")
            demo.stop()
        }
    }

    @Test
    fun answersBecomeSuccessEmptyOrErrorResponses() {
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
        assertTrue(itemTypes.toString(), itemTypes.containsAll(listOf(Type.MARQUEE, Type.CHANNEL, Type.VOD, Type.CLIP, Type.LIVE_EVENT)))
    }
}
