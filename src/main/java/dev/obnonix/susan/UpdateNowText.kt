/*
 * Labels the update dialog's confirm button, which closes the dialog and starts downloading the
 * APK.
 */
package dev.obnonix.susan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means this can only be called inside Row-scoped content slots.
 */
@Suppress("FunctionName")
@Composable
internal fun RowScope.UpdateNowText() {
    Text("立即更新")
}
