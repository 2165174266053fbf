package dev.obnonix.susan

import androidx.compose.runtime.Composable

/**
 * Draws nothing, so the top app bar in ComposableSingletonsMainActivityKt5 shows no title.
 */
@Suppress("FunctionName")
@Composable
internal fun ComposableSingletonsMainActivityKt1() {
    // 顶栏标题留空
}
