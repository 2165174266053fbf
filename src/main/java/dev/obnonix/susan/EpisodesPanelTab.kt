/*
 * Draws one tab of a tab row inside a Column. It reads a shared integer state to see whether its
 * own index is selected, and writes that index back when tapped, so tabs that share one state
 * select only one at a time.
 */
package dev.obnonix.susan

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class EpisodesPanelTab(
    val index: Int,
    val tabState: MutableIntState,
    val label: String,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The selected tab is shown as a button, the others as plain text that selects on tap
        if (tabState.intValue == index) {
            Button(
                onClick = remember(tabState, index) { { tabState.intValue = index } }
            ) {
                Text(label)
            }
        } else {
            Text(
                text = label,
                modifier = Modifier.clickable { tabState.intValue = index },
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
