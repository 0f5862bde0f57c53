// Stand-in for Kotlin Android Extensions' synthetic views of activity_search.xml
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.teltalia.vuit.R

/**
 * Looks the view up on every access, where Kotlin Android Extensions caches it.
 */
val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)

val Activity.searchView: SearchView get() = findViewById(R.id.searchView)

val Activity.resultsRecyclerView: RecyclerView get() = findViewById(R.id.resultsRecyclerView)

val Activity.emptyResultsText: TextView get() = findViewById(R.id.emptyResultsText)
