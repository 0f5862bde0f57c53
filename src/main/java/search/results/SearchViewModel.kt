/*
 * Turns a query string into observable search results and an empty-state flag. Each new query
 * value runs the search use case again, and both outputs switch to what that use case reports on
 * success.
 */
package search.results

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.main.UserEnvironmentViewModel
import com.teltalia.dwidio.model.SearchResult
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCase
import com.teltalia.dwidio.shared.domain.LoadSearchResultsUseCaseParams
import com.teltalia.dwidio.shared.domain.ObserveUserEnvironmentUseCase
import com.teltalia.dwidio.shared.util.success
import com.teltalia.dwidio.shared.util.switchMap

/**
 * androidx.lifecycle.ViewModel that can search and generate results for a specific query
 */

class SearchViewModel(
    private val searchUseCase: LoadSearchResultsUseCase,
    observeUserEnvironmentUseCase: ObserveUserEnvironmentUseCase
) : UserEnvironmentViewModel(observeUserEnvironmentUseCase) {

    private val queryLiveData = MutableLiveData<String>()

    /**
     * Each new query first starts the search, then switches to the successful result lists the use
     * case emits.
     */
    private val searchResults = queryLiveData.switchMap {
        searchUseCase.execute(LoadSearchResultsUseCaseParams(it))
        searchUseCase.observe().success { it }
    }

    /**
     * An empty query gives false straight away. Otherwise the flag is true when the successful
     * result list is empty.
     */
    private val emptyState = queryLiveData.switchMap {
        if (it.isEmpty()) {
            MutableLiveData<Boolean>().also { it.value = false }
        } else {
            searchUseCase.observe().success { it.isEmpty() }
        }
    }

    /**
     * Null is ignored. Setting the same string again still emits, which triggers another search.
     */
    fun setQuery(query: String?) {
        query?.let {
            queryLiveData.value = it
        }
    }

    /**
     * Unlike setQuery, an unchanged query is skipped, so no repeat search runs.
     */
    fun updateQuery(query: String?) {
        if (query != null && query != queryLiveData.value) {
            queryLiveData.value = query
        }
    }

    fun getSearchResults() = searchResults

    fun getEmptyState() = emptyState
}
