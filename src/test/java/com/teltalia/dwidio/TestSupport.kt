package com.teltalia.dwidio

import android.os.Looper
import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Location
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import androidx.lifecycle.MutableLiveData
import org.robolectric.Shadows.shadowOf
import stubs.host.LoopbackHttps
import stubs.host.StubServer

/**
 * The stand-in server that every API environment points at, started once per test run on the
 * port that the app's URL settings (strings.xml) name.
 */
val server: StubServer by lazy {
    // Installed before the server starts, so loopback connections are set up to reach it.
    LoopbackHttps.install()
    // Pointing vuit.env at the server sends every environment's requests there.
    StubServer.start(java.nio.file.Paths.get("stubs/server-data.json"), 8080).also { System.setProperty("vuit.env", it.baseUrl()) }
}

/** What a device has and Robolectric leaves unset: its Android id. */
fun giveDeviceId(context: android.content.Context) {
    android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
}

/** A device location in the first market of the server's data. */
val testLocation = Location(40.75, -73.99)

/** A device with the stand-in server, an Android id, a location fix [at] and, if [permitted], location permission. */
fun placeDevice(app: android.app.Application, at: String = "${testLocation.latitude},${testLocation.longitude}", permitted: Boolean = true) {
    // Reading the lazy server starts it if no test has yet.
    server
    giveDeviceId(app)
    // The fix is read as "latitude,longitude".
    System.setProperty("vuit.location", at)
    if (permitted) shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
}

val fixedLocationProvider = object : LocationProvider {
    override val lastLocation = testLocation
    override fun observe(): LiveData<Result<Location>> = MutableLiveData(Success(testLocation))
    override fun start() {}
    override fun stop() {}
}

/** The visible, non-blank texts in [view] and below it. */
fun texts(view: android.view.View): List<String> = when (view) {
    is android.widget.TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() && view.visibility == android.view.View.VISIBLE })
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Checks that this started intent opens [activity] with the given extras. */
fun android.content.Intent.opens(activity: Class<*>, vararg extras: Pair<String, Any>) {
    org.junit.Assert.assertEquals(activity.name, component!!.className)
    for ((key, value) in extras) org.junit.Assert.assertEquals(key, value, this.extras!!.get(key))
}

/** Runs the main looper until [done] holds, or fails after 10 s. */
fun awaitTrue(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        // Each pass runs posted main-thread work before checking.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Runs the main looper until [done] holds for the value of this LiveData, or fails after 10 s. */
fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
    // Keeps only the latest value; null until one arrives, and null never reaches done.
    var last: T? = null
    val observer = androidx.lifecycle.Observer<T> { last = it }
    observeForever(observer)
    try {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            last?.let { if (done(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value in time; last: $last")
    } finally {
        // Removed even on timeout, so a later await is not fed by this observer.
        removeObserver(observer)
    }
}
