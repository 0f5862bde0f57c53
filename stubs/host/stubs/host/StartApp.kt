// The start run (README): starts the app from its launcher under Robolectric against the stand-in
// server, grants the location permission and a location as a device would, lets the launch flow
// reach the main screen and prints what it shows. Run it with
// mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teltalia.dwidio.awaitTrue
import com.teltalia.dwidio.placeDevice
import com.teltalia.dwidio.server
import com.teltalia.dwidio.texts
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.vuit.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Stand-in server: ${server.baseUrl()}")
        placeDevice(app)
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        var main: android.content.Intent? = null
        awaitTrue("the main screen") { main = shadowOf(app).nextStartedActivity; main != null }
        val activity = Robolectric.buildActivity(Class.forName(main!!.component!!.className) as Class<android.app.Activity>, main).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.groupList)
        awaitTrue("the home page's groups") { (groups.adapter?.itemCount ?: 0) > 0 && groups.childCount > 0 }
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu
        println("Main screen: ${activity.javaClass.simpleName}")
        println("Tabs: " + (0 until tabs.size()).joinToString(" | ") { tabs.getItem(it).title.toString() })
        println("Groups loaded: ${groups.adapter!!.itemCount}")
        for (i in 0 until groups.childCount) println("  - " + texts(groups.getChildAt(i)).joinToString(" | "))
    }
}
