package dev.obnonix.susan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The search bar's icons, created once with the object.
 */
@Suppress("ktlint:standard:property-naming")
object ComposableSingletonsSearchActivityKt {
    internal val lambda_3: @Composable () -> Unit = {
        // 返回图标
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
    }

    internal val lambda_4: @Composable () -> Unit = {
        // 清除图标
        Icon(Icons.Default.Clear, "清除")
    }
}
