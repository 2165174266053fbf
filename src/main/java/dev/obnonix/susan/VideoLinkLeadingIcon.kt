/*
 * Draws the link drawable as a leading icon; the null content description keeps screen readers
 * from announcing it.
 */
package dev.obnonix.susan

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Suppress("FunctionName")
@Composable
internal fun VideoLinkLeadingIcon() {
    // 链接输入框图标
    Icon(painter = painterResource(R.drawable.baseline_link_24), contentDescription = null)
}
