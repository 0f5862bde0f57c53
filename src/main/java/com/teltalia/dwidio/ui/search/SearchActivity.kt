/*
 * Lets the user type a search, shows the matching results from SearchViewModel in a list, and
 * closes after a result is picked. Text changes go through queryTextListener to the view model.
 * Its LiveData streams fill the adapter and switch between the list and the empty message. A
 * chosen result is routed by its runtime type, and every handled type finishes the activity. Any
 * error from the view model sends the user to LaunchActivity and closes this screen.
 */
package com.teltalia.dwidio.ui.search

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.AndroidInjection
import app.livetv.LiveChannelPlaybackViewModel
import app.ui.MyPreferenceManager
import app.ui.setPublisherResult
import app.ui.startLiveEventActivity
import app.ui.startPlaybackActivity
import com.teltalia.dwidio.model.Channel
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Publisher
import com.teltalia.dwidio.model.Show
import com.teltalia.dwidio.ui.activity.LaunchActivity
import com.teltalia.dwidio.shared.util.PageId
import com.teltalia.vuit.R
import javax.inject.Inject
import search.results.SearchResultsAdapter
import search.results.SearchViewModel
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var searchViewModel: SearchViewModel

    // This is created on first access, which is the adapter construction in onCreate, so
    // viewModelFactory has already been injected by then.
    private val liveChannelPlaybackViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LiveChannelPlaybackViewModel::class.java)
    }

    // Holds the last non-null text from the search field. It starts empty and is written only in
    // onQueryTextChange.
    var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because both view models below need viewModelFactory, and a
        // lateinit read before injection would throw.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Tablets follow the sensor in any orientation, while other devices stay in portrait.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        setContentView(R.layout.activity_search)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        resultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity, RecyclerView.VERTICAL, false)
            // The listener properties are set when the activity object is constructed, so they are
            // already non-null here even though they are declared further down.
            addOnScrollListener(scrollListener)
        }

        with(searchView) {
            setOnQueryTextListener(queryTextListener)
            requestFocus()
        }

        val preferenceManager = MyPreferenceManager(this)
        val resultsAdapter =
            SearchResultsAdapter(resultClickHandler = ::onSearchResultSelected, liveChannelPlaybackViewModel = liveChannelPlaybackViewModel, myPreferenceManager = preferenceManager)

        with(resultsRecyclerView) {
            adapter = resultsAdapter
        }

        searchViewModel = ViewModelProvider(this, viewModelFactory)[SearchViewModel::class.java]
        with(searchViewModel) {
            // Each emission replaces the adapter's rows with the new result list.
            getSearchResults().observe(this@SearchActivity, Observer { resultsAdapter.setResults(it) })
            // Exactly one of the list and the empty-results text is visible at any time.
            getEmptyState().observe(this@SearchActivity, Observer { showEmpty ->
                resultsRecyclerView.visibility = if (showEmpty) View.GONE else View.VISIBLE
                emptyResultsText.visibility = if (showEmpty) View.VISIBLE else View.GONE
            })
            // Any error leaves search entirely; the log message calls it a location error.
            errors.observe(this@SearchActivity, Observer {
                Log.d(this@SearchActivity.javaClass.simpleName, "location error: ${it.message}")
                startActivity(Intent(this@SearchActivity, LaunchActivity::class.java))
                Log.d(SearchActivity::class.java.simpleName, "Started launch activity... finishing")
                finish()
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow just closes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(s: String?): Boolean {
            if (s != null) {
                query = s
            }
            // The view model receives s even when it is null, while query keeps its previous value
            // in that case.
            searchViewModel.updateQuery(s)
            return true
        }

        override fun onQueryTextSubmit(s: String?): Boolean {
            // Returning false leaves submit handling to SearchView's default behaviour.
            return false
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Dragging the list takes focus away from the search field.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                with(searchView) {
                    if (hasFocus()) {
                        clearFocus()
                    }
                }
            }
        }
    }

    // An empty query never reaches searchViewModel.setQuery.
    fun submitQuery() {
        if (query.isNotEmpty()) {
            searchViewModel.setQuery(query)
        }
    }

    // Runs the search again for the current text, so rows show a changed favourite state.
    fun refreshSearchResults() {
        searchViewModel.setQuery(query)
    }

    // The parameter is typed Any, so a result of any other type matches no branch, and nothing
    // happens and the screen stays open.
    private fun onSearchResultSelected(searchResult: Any) {

        Log.e("LiveDataCallAdapter","onSearchResultSelected: ......1")
        with(searchView) {
            if (hasFocus()) {
                clearFocus()
            }
        }
        when (searchResult) {
            is Channel -> {
                Log.e("LiveDataCallAdapter","onSearchResultSelected: ......2")
                // The channel is wrapped in ChannelGroupItem and opened with PageId.SEARCH as its
                // page, and the activity then finishes.
                startPlaybackActivity(
                    ChannelGroupItem(searchResult),
                    PageId.SEARCH,
                    searchResult.publisherId,
                    false
                )
                finish()
            }
            is Show -> {
                Log.e("LiveDataCallAdapter","onSearchResultSelected: ......3")
                // Shows and publishers both end by passing a publisher id to setPublisherResult. A
                // show passes its publisherId and a publisher passes its own id.
                setPublisherResult(searchResult.publisherId)
                finish()
            }
            is LiveEvent -> { Log.e("LiveDataCallAdapter","onSearchResultSelected: ......4")
                // Live events are opened by their eventId only.
                startLiveEventActivity(id = searchResult.eventId)
                finish()
            }
            is Publisher -> { Log.e("LiveDataCallAdapter","onSearchResultSelected: ......5")
                setPublisherResult(searchResult.id)
                finish()
            }
        }
    }
}
