package dev.obnonix.susan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Supplies the actions slot of the TopAppBar built in ComposableSingletonsMainActivityKt5.
 */
@Suppress("FunctionName")
@Composable
internal fun RowScope.ComposableSingletonsMainActivityKt4() {
    TopAppBarAction()
}
