// Stand-in for Kotlin Android Extensions' synthetic views of layout_search_result_general.xml
package kotlinx.android.synthetic.main.layout_search_result_general.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.teltalia.vuit.R

val View.showImage: ImageView get() = findViewById(R.id.showImage)

val View.showTitle: TextView get() = findViewById(R.id.showTitle)

val View.showSubtitle: TextView get() = findViewById(R.id.showSubtitle)
