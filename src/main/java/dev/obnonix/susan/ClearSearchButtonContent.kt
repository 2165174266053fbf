/*
 * Composable content that draws an icon button showing the shared clear icon from
 * ComposableSingletonsSearchActivityKt. Each click calls the view model's clearSearch.
 */
package dev.obnonix.susan

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import dev.obnonix.susan.viewmodels.SearchViewModel

class ClearSearchButtonContent(
    private val viewModel: SearchViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = viewModel::clearSearch,
            content = ComposableSingletonsSearchActivityKt.clearIcon
        )
    }
}
