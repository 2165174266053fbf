/*
 * Draws the magnifier icon that TopAppBarAction wraps in a button, which opens SearchActivity when
 * tapped.
 */
package dev.obnonix.susan

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
@Composable
internal fun SearchActionIcon() {
    // 32.dp overrides the default icon size; the description is what screen readers announce.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "搜索",
        modifier = Modifier.size(32.dp)
    )
}
