/*
 * Holds the state of a paged search screen as Compose state and keeps a list of recent queries in
 * shared preferences. A search with loadMore false starts again at page 1, clears the results and
 * records the keyword in history; with loadMore true it asks for the next page and appends it.
 * Each request runs fetchSearchResult on the IO dispatcher inside viewModelScope, then reads the
 * "list" array and "pagecount" and advances currentPage. Only one request job is kept, and a fresh
 * search cancels the one before it. History is stored as a Gson-encoded JSON list of strings under
 * one key.
 */
package dev.obnonix.susan.viewmodels

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.obnonix.susan.SearchResultItem
import dev.obnonix.susan.utils.fetchSearchResult
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val PREFS_NAME = "SearchHistoryPrefs"
        private const val HISTORY_KEY = "search_history"
    }

    // Search query
    var query by mutableStateOf("")

    // Search loading state
    var isLoading by mutableStateOf(false)

    // List of search results
    var searchResults by mutableStateOf<List<SearchResultItem>>(emptyList())

    // Search history
    var searchHistory by mutableStateOf(loadSearchHistory(application))

    // Error
    var error by mutableStateOf<String?>(null)

    // Current page
    private var currentPage by mutableIntStateOf(1)

    // Total pages
    private var totalPages by mutableIntStateOf(1)

    // Can load more
    var canLoadMore by mutableStateOf(false)

    // Has searched
    var hasSearched by mutableStateOf(false)

    // The request in flight; a new search replaces it
    private var searchJob: Job? = null

    // Searching functions
    fun search(keyword: String, searchApi: String, loadMore: Boolean = false) {
        // An empty keyword is ignored, so no state changes and no history entry is written.
        if (keyword.isEmpty()) return
        // Once the last page has loaded, or while a request is on its way, load-more calls do
        // nothing.
        if (loadMore && (!canLoadMore || isLoading)) return
        // Only a fresh search can reach this with a request still running, because load-more
        // returns above while loading. Cancelling keeps the older response from overwriting the
        // new results.
        searchJob?.cancel()

        if (!loadMore) {
            currentPage = 1
            searchResults = emptyList()
            hasSearched = true
        }

        isLoading = true
        error = null

        if (!loadMore) {
            updateSearchHistory(keyword)
        }

        searchJob = viewModelScope.launch {
            try {
                val searchResultJson = withContext(Dispatchers.IO) {
                    // currentPage is read here. A fresh search has just reset it to 1, and for
                    // load-more it already holds the next page because each success increments it.
                    fetchSearchResult(searchApi, keyword, currentPage)
                }
                // Missing keys or wrong types throw JSONException, which lands in the general
                // Exception branch, not the IOException one.
                val resultArray = searchResultJson.getJSONArray("list")
                totalPages = searchResultJson.getInt("pagecount")

                // On page 2 with a pagecount of 3 this is true. On page 3 it is false, so later
                // load-more calls return early.
                canLoadMore = currentPage < totalPages

                val newResults = mutableListOf<SearchResultItem>()
                for (i in 0 until resultArray.length()) {
                    val item = resultArray.getJSONObject(i)
                    val id = item.getInt("vod_id")
                    val title = item.getString("vod_name")
                    val category = item.getString("type_name")
                    val remarks = item.getString("vod_remarks")
                    newResults.add(SearchResultItem(id, title, category, remarks))
                }

                searchResults = if (loadMore) {
                    searchResults + newResults
                } else {
                    newResults
                }

                // Incremented only after a successful parse, so a page that failed is requested
                // again on the next load-more.
                currentPage++
            } catch (e: CancellationException) {
                // A newer search replaced this one and owns the state now.
                throw e
            } catch (e: IOException) {
                // Network failures all get one fixed message, and results already in searchResults
                // are kept.
                error = "\u7f51\u7edc\u9519\u8bef"
            } catch (e: Exception) {
                error = "\u672a\u77e5\u9519\u8bef"
            } finally {
                // Clears loading on success and on every caught failure, but not for a replaced
                // search.
                if (isActive) isLoading = false
            }
        }
    }

    private fun updateSearchHistory(keyword: String) {
        // Moves the keyword to the front, drops any earlier copy and keeps the newest 10.
        // Searching "b" with history [a, b, c] gives [b, a, c].
        searchHistory = (listOf(keyword) + searchHistory.filter { it != keyword }).take(10)
        saveSearchHistory(getApplication(), searchHistory)
    }

    fun clearSearchHistory() {
        searchHistory = emptyList()
        saveSearchHistory(getApplication(), searchHistory)
    }

    /**
     * Page counters are left as they are; the next fresh search resets them.
     */
    fun clearSearch() {
        query = ""
        searchResults = emptyList()
        hasSearched = false
    }

    private fun saveSearchHistory(context: Context, history: List<String>) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = Gson().toJson(history)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(HISTORY_KEY, json).apply()
    }

    private fun loadSearchHistory(context: Context): List<String> {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = sharedPreferences.getString(HISTORY_KEY, null)
        return if (json != null) {
            val type = object : TypeToken<List<String>>() {}.type
            // The TypeToken keeps the List<String> element type, which a plain class literal would
            // lose at runtime.
            Gson().fromJson(json, type)
        } else {
            // With nothing stored yet, history starts empty.
            emptyList()
        }
    }
}
