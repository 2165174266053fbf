/*
 * Draws the system-update drawable in the icon slot of MainActivity's update dialog, above its
 * title.
 */
package dev.obnonix.susan

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Suppress("FunctionName")
@Composable
internal fun UpdateDialogIcon() {
    // A null description makes screen readers treat this icon as decorative.
    Icon(painter = painterResource(R.drawable.baseline_system_update_24), contentDescription = null)
}
