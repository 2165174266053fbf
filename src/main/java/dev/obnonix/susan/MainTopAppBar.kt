/*
 * Builds the main screen's top bar with an empty title and the search action; MainActivity's
 * Scaffold places it in its topBar slot.
 */
package dev.obnonix.susan

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * TopAppBar is experimental in Material 3, so this opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionName")
@Composable
internal fun MainTopAppBar() {
    TopAppBar(
        title = { TopAppBarTitle() },
        actions = { TopAppBarActions() }
    )
}
