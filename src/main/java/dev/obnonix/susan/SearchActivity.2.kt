package dev.obnonix.susan

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.obnonix.susan.viewmodels.SearchViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(onBackPressed: () -> Unit, viewModel: SearchViewModel) {
    // The bar starts expanded. Collapsing it leaves the screen through onBackPressed.
    var active by remember { mutableStateOf(true) }
    // Read here because stringResource only works during composition, not inside the onSearch
    // callback.
    val searchApi = stringResource(id = R.string.search_api)
    val controller = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    val scrollState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // derivedStateOf makes the screen recompose only when the button flips between shown and
    // hidden, not on every scroll step.
    val showScrollToTopButton by remember {
        derivedStateOf { scrollState.firstVisibleItemIndex > 0 }
    }
    // Keyed on the error value, so each new message shows one toast. Resetting it to null restarts
    // the effect with nothing to show and lets a later identical error show again.
    LaunchedEffect(viewModel.error) {
        viewModel.error?.let {
            Toast.makeText(context, "$it，请重试", Toast.LENGTH_LONG).show()
            viewModel.error = null
        }
    }
    Scaffold (
        floatingActionButton = {
            if (showScrollToTopButton) {
                // Appears only once the first item has scrolled out of view.
                FloatingActionButton(
                    onClick = { scope.launch { scrollState.animateScrollToItem(0) } }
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
            // The start inset is applied to both horizontal sides, and no vertical padding is
            // added.
            SearchBar(
                query = viewModel.query,
                onQueryChange = { viewModel.query = it },
                onSearch = {
                    controller?.hide()
                    viewModel.search(searchApi, context)
                },
                active = active,
                onActiveChange = {
                    active = it
                    if (!it) onBackPressed()
                },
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

@Composable
fun SearchResult(
    resultList: List<SearchResultItem>,
    isLoading: Boolean,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    scrollState: LazyListState,
    hasSearched: Boolean,
) {
    // Captured during composition because LocalContext cannot be read inside the click lambda.
    val context = LocalContext.current

    fun viewDetail(
        context: Context,
        id: Int
    ) {
        val intent = Intent(context, DetailActivity::class.java)
        // The id is passed under "EXTRA_ID", and the receiving screen has to read the same key.
        intent.putExtra("EXTRA_ID", id)
        context.startActivity(intent)
    }

    LazyColumn(
        modifier = Modifier.padding(16.dp), // 在这里添加内边距
        state = scrollState,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(resultList) { item ->
            ListItem(
                headlineContent = { Text(text = item.title) },
                modifier = Modifier.clickable { viewDetail(context, item.id) }
            )
        }
        // The footer is always the last item, so it shows even when resultList is empty.
        item {
            searchResultFooter(isLoading, canLoadMore, hasSearched, onLoadMore)
        }
    }
}
