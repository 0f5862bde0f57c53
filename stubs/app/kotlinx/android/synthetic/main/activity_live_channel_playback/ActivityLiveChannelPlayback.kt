// Stand-in for Kotlin Android Extensions' synthetic views of activity_live_channel_playback.xml
package kotlinx.android.synthetic.main.activity_live_channel_playback

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltalia.dwidio.ui.player.view.DefaultVuitPlaybackView
import com.teltalia.vuit.R

/**
 * Each access looks the view up again, unlike Kotlin Android Extensions, which caches it per
 * activity.
 */
val Activity.liveChannelPlaybackRoot: ConstraintLayout get() = findViewById(R.id.liveChannelPlaybackRoot)

val Activity.scheduleList: RecyclerView get() = findViewById(R.id.scheduleList)

val Activity.videoPlayer: DefaultVuitPlaybackView get() = findViewById(R.id.videoPlayer)
