package dev.obnonix.susan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
internal fun RowScope.ComposableSingletonsMainActivityKt9() {
    // Same text as ComposableSingletonsMainActivityKt11; keep both labels in step.
    Text("以后再说")
}
