/*
 * Keeps two composable lambdas, each drawing one Material icon with an accessibility label, so
 * callers can pass them wherever an icon slot is expected.
 */
package dev.obnonix.susan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsDetailActivityKt {
    /**
     * The auto-mirrored back arrow flips direction in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        // 返回图标
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
    }

    internal val scrollToTopIcon: @Composable () -> Unit = {
        // 返回顶部图标
        Icon(Icons.Default.KeyboardArrowUp, "回到顶部")
    }
}
