/*
 * Robolectric tests that start LaunchActivity on a device from placeDevice with no location
 * permission, and check where its location gate leads. Each test grants, denies or interrupts the
 * permission request, or removes the location fix. With permission and a fix, the launch opens
 * MainActivity, which must ask the test server for home groups. Without a fix, or after a refused
 * permission, no MainActivity may open.
 */
package com.teltalia.dwidio

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.pm.PackageManager
import android.provider.Settings
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.ui.activity.MainActivity
import com.teltalia.vuit.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** The app started from its launcher, against the stand-in server, as a device would run it. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // Starts the server and sets an Android id and a location fix, but leaves the permission
        // ungranted so each test decides it.
        placeDevice(app, permitted = false)
    }

    @After
    fun noLocation() {
        // System properties are JVM-wide, so a leftover fix would carry into later tests in the
        // same process.
        System.clearProperty("vuit.location")
    }

    /**
     * Each call removes the next started intent from the application's queue, and gives null when
     * none is left.
     */
    private fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun launchPassesTheGateAndMainShowsTheHomePageGroups() {
        assertTrue(app is VuitApplication)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

        var next: Intent? = null
        // The intent is kept inside the lambda because reading it again would consume the next
        // one.
        awaitTrue("main to open") { next = startedActivity(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(View.GONE, launch.findViewById<View>(R.id.progressBar).visibility)

        // The captured intent is passed so MainActivity starts with the launch's extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val groups = main.findViewById<RecyclerView>(R.id.groupList)
        awaitTrue("home groups") { (groups.adapter?.itemCount ?: 0) > 0 }
        // Matches the server's request log exactly, so the method and path must be spelt as the
        // server records them.
        assertTrue(server.requests().contains("GET /2.0/groups/8/1"))
    }

    @Test
    fun withoutALocationFixTheLaunchWaitsAndMainDoesNotOpen() {
        // Clearing the property that placeDevice set leaves the app without any location fix.
        System.clearProperty("vuit.location")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Runs the looper 100 times about 10 ms apart, roughly a second, because no event can end
        // this wait.
        repeat(100) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(View.VISIBLE, launch.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(null, startedActivity())
    }

    @Test
    fun withoutLocationPermissionTheErrorAndRetryShowAndMainDoesNotOpen() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The user denies the permission, follows the dialog to the app's settings and comes
        // back without granting it.
        val request = shadowOf(launch).lastRequestedPermission
        // A denied result for the permission the launch asked for, as the system would deliver it.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var settings: ShadowActivity.IntentForResult? = null
        awaitTrue("the app's settings") {
            // The elvis keeps an intent already found, so a later null poll does not replace it.
            settings = shadowOf(launch).nextStartedActivityForResult ?: settings
            settings?.intent?.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        // Settings returns cancelled, and the permission is still not granted.
        shadowOf(launch).receiveResult(settings!!.intent, Activity.RESULT_CANCELED, null)
        awaitTrue("the error") { launch.findViewById<View>(R.id.errorLayout).visibility == View.VISIBLE }
        assertTrue(launch.findViewById<TextView>(R.id.errorText).text.startsWith("VUit requires location services"))
        assertEquals(View.VISIBLE, launch.findViewById<View>(R.id.retryButton).visibility)
        // Drains every intent still queued, until the queue gives null.
        val started = generateSequence { startedActivity() }.map { it.component?.className }.toList()
        assertFalse(started.contains(MainActivity::class.java.name))
    }

    @Test
    fun anInterruptedPermissionRequestCountsAsADenial() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val request = shadowOf(launch).lastRequestedPermission
        // Empty arrays are what the system delivers when a permission request is interrupted.
        launch.onRequestPermissionsResult(request.requestCode, arrayOf(), intArrayOf())
        assertEquals("SETTINGS", (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).text)
    }
}
