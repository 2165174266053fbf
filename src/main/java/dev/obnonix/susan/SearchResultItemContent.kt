/*
 * Draws one search result as a full-width elevated card inside a lazy list. The index picks the
 * item from items. Clicks go to a SearchResultClickLambda, and the card body comes from a
 * SearchResultCardContentLambda. Both are built from the same item and context.
 */
package dev.obnonix.susan

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SearchResultItemContent(
    private val items: List<SearchResultItem>,
    private val context: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = SearchResultClickLambda(item, context)),
            elevation = CardDefaults.elevatedCardElevation(),
        ) {
            // Calls the card-body lambda with the card's own content scope as its argument.
            SearchResultCardContentLambda(item, context)(this)
        }
    }
}
