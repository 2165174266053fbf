/*
 * Supplies the ColumnScope content of a result card as a class that implements the composable
 * function type, so each card gets an instance bound to its own SearchResultItem.
 */
package dev.obnonix.susan

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The inside of one result card: title, category and remarks.
 */
class SearchResultCardContentLambda(
    private val item: SearchResultItem,
    @Suppress("unused") private val context: Context
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The padding is split so that all three texts share 16.dp side margins, with 16.dp above
        // the title and below the remarks and no gap between the lines.
        Text(
            text = item.title,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
        )
        Text(text = item.category, modifier = Modifier.padding(horizontal = 16.dp))
        Text(text = item.remarks, modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp))
    }
}
