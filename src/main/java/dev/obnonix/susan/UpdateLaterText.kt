/*
 * Labels the update dialog's dismiss button, which clears the offer without starting any download.
 */
package dev.obnonix.susan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
internal fun RowScope.UpdateLaterText() {
    // Same text as DownloadLaterText; keep both labels in step.
    Text("以后再说")
}
