// Stand-in for Kotlin Android Extensions' synthetic views of layout_search_result_channel.xml
package kotlinx.android.synthetic.main.layout_search_result_channel.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.teltalia.vuit.R

/**
 * Each property calls findViewById on the receiver every access.
 */
val View.channelImage: ImageView get() = findViewById(R.id.channelImage)

val View.channelNoImageText: TextView get() = findViewById(R.id.channelNoImageText)

val View.channelName: TextView get() = findViewById(R.id.channelName)

val View.channelLocation: TextView get() = findViewById(R.id.channelLocation)
