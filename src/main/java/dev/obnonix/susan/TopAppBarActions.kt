/*
 * Puts the single search button from TopAppBarAction into the actions row of the top bar.
 */
package dev.obnonix.susan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Supplies the actions slot of the TopAppBar built in MainTopAppBar.
 */
@Suppress("FunctionName")
@Composable
internal fun RowScope.TopAppBarActions() {
    TopAppBarAction()
}
