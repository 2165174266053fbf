/*
 * Presents a full-screen search: the activity wraps SearchScreen in the app theme, and finishing
 * the activity serves as back navigation. SearchScreen draws a Material search bar that opens
 * expanded. Before any search the bar lists saved queries; after one it shows a result list whose
 * footer offers more results, a spinner or an end message. The query, history, results, loading
 * flags and errors are read from the shared view model. The callbacks are built around that view
 * model and the search API string from resources. viewDetail opens the detail screen for a result
 * id.
 */
package dev.obnonix.susan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.obnonix.susan.ui.theme.SusanTheme
import dev.obnonix.susan.viewmodels.SearchViewModel

class SearchActivity : ComponentActivity() {
    /**
     * The viewModels delegate scopes it to this activity, so the query and results outlive
     * configuration changes.
     */
    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            SusanTheme {
                SearchScreen(onBackPressed = { finish() }, viewModel = viewModel)
            }
        }
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(onBackPressed: () -> Unit, viewModel: SearchViewModel) {
    // Starts true so the bar opens expanded; SearchActiveChangeLambda receives it along with the
    // back callback.
    val active = remember { mutableStateOf(true) }
    // Resolved in composition and passed to the submit, history-tap and load-more paths, so every
    // search goes to one endpoint.
    val searchApi = stringResource(id = R.string.search_api)
    val controller = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val scrollState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // derivedStateOf recomposes only when the condition flips: scrolling from index 0 to 1 shows
    // the button, while going from 3 to 4 changes nothing.
    val showScrollToTopButton by remember {
        derivedStateOf { scrollState.firstVisibleItemIndex > 0 }
    }
    // Keyed on the error, so it reruns for each new message. Clearing the error afterwards stops
    // the toast from repeating, and the key passing back through null lets the same message
    // trigger it again later.
    LaunchedEffect(viewModel.error) {
        viewModel.error?.let {
            Toast.makeText(context, "$it，请重试", Toast.LENGTH_LONG).show()
            viewModel.error = null
        }
    }
    Scaffold (
        floatingActionButton = {
            if (showScrollToTopButton) {
                // It is handed the composition's scope and the same scrollState the results list
                // uses, so it works on that list.
                FloatingActionButton(
                    onClick = SearchScrollToTopAction(scope, scrollState)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_arrow_upward_24px),
                        contentDescription = stringResource(id = R.string.scroll_to_top),
                    )
                }
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The start inset of the scaffold padding is used for both horizontal sides, and no
            // vertical padding is applied, so the bar ignores the top and bottom insets.
            SearchBar(
                query = viewModel.query,
                onQueryChange = SearchQueryChangeLambda(viewModel),
                onSearch = SearchSubmitLambda(controller, viewModel, searchApi, context),
                active = active.value,
                onActiveChange = SearchActiveChangeLambda(onBackPressed, active),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = innerPadding
                            .calculateStartPadding(LocalLayoutDirection.current),
                        vertical = 0.dp
                    ),
                placeholder = { Text(text = stringResource(id = R.string.search_hint)) },
                leadingIcon = { searchBarLeadingIcon(onBackPressed) },
                trailingIcon = { searchBarTrailingIcon(viewModel) },
                content = { searchBarContent(viewModel, searchApi, scrollState) },
                )
        }
    }
}

fun viewDetail(
    context: Context,
    id: Int
) {
    val intent = Intent(context, DetailActivity::class.java)
    // The id travels under the EXTRA_ID key; DetailActivity has to read it with exactly that name.
    intent.putExtra("EXTRA_ID", id)
    context.startActivity(intent)
}

@Composable
fun SearchResult(
    resultList: List<SearchResultItem>,
    isLoading: Boolean,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    scrollState: LazyListState,
    hasSearched: Boolean,
) {
    val context = LocalContext.current

    LazyColumn(
        modifier = Modifier.padding(16.dp), // 在这里添加内边距
        state = scrollState,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Rows are keyed through the item id, so each row's state follows its result when more
        // pages are appended.
        items(
            count = resultList.size,
            key = SearchResultKeyLambda({ it.id }, resultList),
            contentType = SearchResultContentTypeLambda(SearchResultNullLambda, resultList),
        ) { index ->
            SearchResultItemContent(resultList, context)(this, index)
        }
        // A single footer item follows the rows even when the list is empty, so the loading and
        // end states still appear.
        item {
            searchResultFooter(isLoading, canLoadMore, hasSearched, onLoadMore)
        }
    }
}

@Composable
fun searchBarLeadingIcon(onBackPressed: () -> Unit) {
    SearchBackButtonContent(onBackPressed)()
}

@Composable
fun searchBarTrailingIcon(viewModel: SearchViewModel) {
    ClearSearchButtonContent(viewModel)()
}

@Composable
fun searchBarContent(viewModel: SearchViewModel, searchApi: String, scrollState: LazyListState) {
    // Before a search the bar lists the history, after it the results.
    if (!viewModel.hasSearched) {
        // Keys are built from the entry strings themselves, so history entries need to be distinct
        // for the lazy list.
        val history = viewModel.searchHistory
        LazyColumn {
            items(
                count = history.size,
                key = HistoryItemKeyLambda({ it }, history),
                contentType = HistoryItemContentTypeLambda(HistoryItemsNullLambda, history),
            ) { index ->
                ListItem(
                    headlineContent = { Text(text = history[index]) },
                    leadingContent = {
                        Icon(painter = painterResource(id = R.drawable.baseline_history_24), contentDescription = null)
                    },
                    modifier = Modifier.clickable(onClick = HistoryItemSearchLambda(viewModel, history[index], searchApi)),
                )
            }
            // The clear button appears only when there is history to clear.
            if (history.isNotEmpty()) {
                item {
                    TextButton(onClick = ClearHistoryLambda(viewModel), modifier = Modifier.fillMaxWidth()) {
                        Text(text = "清除历史记录")
                    }
                }
            }
        }
    } else {
        // Load more repeats viewModel.query as read at click time, so text edited after a search
        // is what the next page requests.
        SearchResult(
            resultList = viewModel.searchResults,
            isLoading = viewModel.isLoading,
            canLoadMore = viewModel.canLoadMore,
            onLoadMore = { viewModel.search(viewModel.query, searchApi, loadMore = true) },
            scrollState = scrollState,
            hasSearched = viewModel.hasSearched,
        )
    }
}

@Composable
fun searchResultFooter(isLoading: Boolean, canLoadMore: Boolean, hasSearched: Boolean, onLoadMore: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The first match wins: loading beats the load-more button, which beats the end message.
        // With all three false, the box stays empty.
        when {
            isLoading -> CircularProgressIndicator()
            canLoadMore -> TextButton(onClick = onLoadMore) { Text(text = "加载更多") }
            hasSearched -> Text(text = "没有更多了", textAlign = TextAlign.Center)
        }
    }
}
