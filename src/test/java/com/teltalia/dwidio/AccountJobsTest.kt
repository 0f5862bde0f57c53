/*
 * Robolectric tests that drive the account screens by clicks and then check what reached the test
 * server and what was stored in the preferences. The device() setup registers a browser activity
 * before each test. browse() then plays the browser: it reads the page's redirect over HTTP and
 * resumes the SDK with it. Sign-in tests follow the path from an avatar, to the page, to the
 * restart at LaunchActivity. Profile tests instead seed a user on the server and a token in the
 * environment preferences before opening UserProfileActivity.
 */
package com.teltalia.dwidio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.MyPreferenceManager
import com.auth0.android.provider.AuthenticationActivity
import com.auth0.android.provider.WebAuthProvider
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.dwidio.ui.activity.UserProfileActivity
import com.teltalia.dwidio.ui.liveevent.LiveEventActivity
import com.teltalia.dwidio.ui.publisher.PublisherActivity
import com.teltalia.dwidio.ui.settings.SettingsActivity
import com.teltalia.vuit.R
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in, re-sign-in on launch and the profile screen, against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new MyPreferenceManager over the application at the moment of
     * reading.
     */
    private val prefs get() = MyPreferenceManager(app)

    @Before
    fun device() {
        placeDevice(app, permitted = false)
        // The device has a browser, which the Auth0 SDK asks for before it opens the sign-in page.
        val browser = ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // The filter matches a VIEW intent with DEFAULT and BROWSABLE categories for http and
        // https, the shape of intent used to open a web page.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
        })
    }

    @After
    fun noLocation() {
        // System properties belong to the JVM rather than to the Robolectric application, so a
        // value set during one test would otherwise carry into the next.
        System.clearProperty("vuit.location")
    }

    /**
     * The browser's part: opens the page that the app launched and hands the app the address the
     * page redirects to, as the SDK's redirect activity does; [close] instead closes the browser.
     */
    private fun browse(close: Boolean = false): Uri {
        var opened: Intent? = null
        // Each evaluation of the block pops the next started activity intent, so intents started
        // before the sign-in page are consumed and dropped until the AuthenticationActivity one
        // comes up.
        awaitTrue("the sign-in page") {
            opened = shadowOf(app).nextStartedActivity
            opened?.component?.className == AuthenticationActivity::class.java.name
        }
        // The SDK hands the page address to its activity in this extra; either !! fails the test
        // if the intent or the address is missing.
        val page = opened!!.getParcelableExtra<Uri>(AuthenticationActivity.EXTRA_AUTHORIZE_URI)!!
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the first response's Location header, the address the
        // page sends back to the app, can be read instead of fetched.
        connection.instanceFollowRedirects = false
        val redirect = connection.getHeaderField("Location")
        // With close set, the Intent carries no redirect address, so the SDK gets no result to
        // finish the flow with; aFailedReSignInClearsTheStoredSignInAndStillOpensMain relies on
        // this.
        WebAuthProvider.resume(if (close) Intent() else Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        // The page is returned so callers can check its query or path, such as the audience
        // parameter or the logout path.
        return page
    }

    private fun awaitStarted(activity: Class<*>): Intent {
        var next: Intent? = null
        // Same draining loop as in browse: earlier intents are consumed, and the matching one is
        // returned so its extras can be read.
        awaitTrue(activity.simpleName) {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == activity.name
        }
        return next!!
    }

    /**
     * before is a request count taken earlier, so this keeps only the requests made after that
     * point; with before = 5 the first five are dropped.
     */
    private fun requestsSince(before: Int) = server.requests().drop(before)

    @Test
    fun signInFromTheSettingsAvatarStoresTheTokenRestartsAndTheStarWorks() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.userImage).performClick()
        val page = browse()
        assertEquals("https://127.0.0.1:8080/api/v2/", page.getQueryParameter("audience"))

        awaitStarted(LaunchActivity::class.java)
        // The settings screen must be finishing, so the sign-in leaves it rather than returning to
        // it.
        assertTrue(settings.isFinishing)
        assertEquals("test-token", prefs.getUserToken())
        assertTrue(prefs.credentialsJson!!.contains("test-token"))
        assertTrue(prefs.userInfoJson!!.contains("Test Viewer"))
        assertTrue(server.requests().contains("GET /userinfo"))

        // Signed in, the publisher's favourite star posts with the token.
        val publisher = Robolectric.buildActivity(PublisherActivity::class.java,
            Intent(app, PublisherActivity::class.java).putExtra(PublisherActivity.EXTRA_PUBLISHER_ID, 300)).setup().get()
        // The chip exists only once the publisher's info card has loaded, so the click waits for
        // it.
        awaitTrue("the info card") { publisher.findViewById<View>(R.id.favoriteChip) != null }
        // Counting now keeps the requests made while the publisher loaded out of the check below.
        val before = server.requests().size
        publisher.findViewById<View>(R.id.favoriteChip).performClick()
        awaitTrue("the favourite") { requestsSince(before).any { it.startsWith("POST /2.0/favorite/") } }
        assertEquals("Bearer test-token", server.lastRequestHeader("Authorization"))
    }

    /** Signs in from a live event's app-bar avatar, as a user does, then returns to the launcher. */
    private fun signInFromTheAppBar() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val event = Robolectric.buildActivity(LiveEventActivity::class.java,
            Intent(app, LiveEventActivity::class.java).putExtra(LiveEventActivity.INTENT_CONTENT_ID, 702)).setup().get()
        event.findViewById<View>(R.id.imgLogin).performClick()
        browse()
        awaitStarted(LaunchActivity::class.java)
    }

    @Test
    fun launchAfterASignInSignsInAgainAndLoadsTheProfile() {
        // The first sign-in leaves stored credentials, so the LaunchActivity built next starts a
        // second sign-in and browse() is needed again.
        signInFromTheAppBar()
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        val before = server.requests().size
        browse()
        // Main opens on the profile load's first (loading) value, while auth/getUserInfo is on its way.
        awaitStarted(MainActivity::class.java)
        awaitTrue("the profile request") { requestsSince(before).contains("GET /2.0/auth/getUserInfo") }
        // Besides the profile, the re-sign-in must exchange the code for a token and fetch the key
        // set used to check it.
        assertTrue(requestsSince(before).containsAll(listOf("POST /oauth/token", "GET /.well-known/jwks.json")))
        assertTrue(prefs.credentialsJson!!.contains("test-token"))
    }

    @Test
    fun aFailedReSignInClearsTheStoredSignInAndStillOpensMain() {
        signInFromTheAppBar()
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        // With the browser closed the re-sign-in fails; Main must still open, and every stored
        // sign-in value is then reset, with both times at -1.
        browse(close = true)
        awaitStarted(MainActivity::class.java)
        assertNull(prefs.credentialsJson)
        assertNull(prefs.userInfoJson)
        assertEquals(-1L, prefs.getExpireTime())
        assertEquals(-1L, prefs.getInsertedTime())
    }

    /** The profile screen of a new user of the server's, signed in with that user's token. */
    private fun profileOfNewUser(): Pair<String, UserProfileActivity> {
        // A random token gives each call a user of its own, so no two calls share one even on a
        // server that keeps users between tests.
        val token = "profile-" + UUID.randomUUID()
        server.addUser(token, "Pat Profile", "$token@example.com")
        // The token is written straight into the environment preferences instead of signing in;
        // commit() writes synchronously, so the value is there before the screen starts.
        app.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", 0).edit().putString("token", token).commit()
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // The name field holds the server's name only after the profile has loaded, which is when
        // the screen is ready to edit.
        awaitTrue("the profile") { profile.findViewById<EditText>(R.id.uace_et_name).text.toString() == "Pat Profile" }
        return token to profile
    }

    private fun saveAndConfirm(profile: Activity) {
        // Saving asks for confirmation first; the positive button of the dialog just shown sends
        // the edits.
        profile.findViewById<View>(R.id.uace_btn_save).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun profileEditsReachTheServerAndTheReloadShowsThem() {
        val (token, profile) = profileOfNewUser()
        profile.findViewById<EditText>(R.id.uace_et_name).setText("Pat Renamed")
        profile.findViewById<EditText>(R.id.uace_et_email).setText("renamed-$token@example.com")
        val before = server.requests().size
        saveAndConfirm(profile)
        awaitTrue("the updates") { requestsSince(before).containsAll(listOf("POST /2.0/auth/updateUsername", "POST /2.0/auth/updateEmailAddress")) }
        // Advances the main looper's clock by two seconds so work posted with a delay up to then
        // runs before the reload is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        awaitTrue("the reload") { requestsSince(before).contains("GET /2.0/auth/getUserInfo") }
        // After the address change, the resend button must become visible.
        awaitTrue("the unverified address") { profile.findViewById<View>(R.id.uace_btn_resend_email).visibility == View.VISIBLE }
        assertEquals("Pat Renamed", server.user(token)!!.get("name").asString)
        assertEquals("renamed-$token@example.com", profile.findViewById<EditText>(R.id.uace_et_email).text.toString())

        // The count is taken before the click so the check below demands exactly one more e-mail.
        val sent = server.verificationEmailsSent()
        profile.findViewById<View>(R.id.uace_btn_resend_email).performClick()
        awaitTrue("the verification e-mail") { server.verificationEmailsSent() == sent + 1 }
    }

    @Test
    fun aNameThatDiffersOnlyInCaseSendsNoUpdate() {
        val (_, profile) = profileOfNewUser()
        // The new name equals the stored one apart from case.
        profile.findViewById<EditText>(R.id.uace_et_name).setText("PAT profile")
        val before = server.requests().size
        saveAndConfirm(profile)
        // Nothing is expected to happen, so there is nothing to await. The looper is advanced
        // three seconds and then idled fifty times, 20 ms apart, about one second of real time, so
        // that background work can post back before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertFalse(requestsSince(before).any { it.startsWith("POST /2.0/auth/update") })
    }

    @Test
    fun imageUploadPasswordResetAndSignOutReachTheServices() {
        val (token, profile) = profileOfNewUser()
        val image = byteArrayOf(1, 2, 3, 4)
        val picked = Uri.parse("content://media/external/images/media/7")
        // The content resolver now returns these four bytes for the picked address, so the upload
        // can be compared byte for byte.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(image))
        profile.findViewById<View>(R.id.uace_btn_upload_image).performClick()
        // The upload button starts a pick for a result; the test answers it with the registered
        // address instead of a real picker.
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        profile.findViewById<View>(R.id.uace_btn_update_image).performClick()
        awaitTrue("the uploaded image") { server.profileImage(token)?.contentEquals(image) == true }

        profile.findViewById<View>(R.id.uace_btn_reset_passwrord).performClick()
        awaitTrue("the password reset") { server.passwordResets().contains("$token@example.com") }

        profile.findViewById<View>(R.id.uace_btn_signout).performClick()
        // Sign-out also goes through the browser: the page opened must be the logout path, and
        // browse() hands back its redirect.
        assertEquals("/v2/logout", browse().path)
        awaitStarted(LaunchActivity::class.java)
        assertEquals("", prefs.getUserToken())
        assertTrue(profile.isFinishing)
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndSignsOut() {
        val (token, profile) = profileOfNewUser()
        profile.findViewById<View>(R.id.uace_btn_delete_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the deletion also opens the logout page, which browse() completes.
        browse()
        awaitStarted(LaunchActivity::class.java)
        // The delete request and the sign-out run side by side, so the restart may come first.
        awaitTrue("the account deleted") { server.user(token) == null }
        assertEquals("", prefs.getUserToken())
    }
}
