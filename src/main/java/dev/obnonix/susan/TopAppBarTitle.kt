package dev.obnonix.susan

import androidx.compose.runtime.Composable

/**
 * Draws nothing, so the top app bar in MainTopAppBar shows no title.
 */
@Suppress("FunctionName")
@Composable
internal fun TopAppBarTitle() {
    // 顶栏标题留空
}
