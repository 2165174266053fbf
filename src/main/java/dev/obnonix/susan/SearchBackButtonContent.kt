/*
 * Composable content that draws an icon button showing the back icon from
 * ComposableSingletonsDetailActivityKt. Each click calls onBackPressed.
 */
package dev.obnonix.susan

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class SearchBackButtonContent(
    private val onBackPressed: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackPressed,
            content = ComposableSingletonsDetailActivityKt.backIcon
        )
    }
}
