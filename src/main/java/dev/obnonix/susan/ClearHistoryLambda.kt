/*
 * Adapts the view model's clearSearchHistory call into a no-argument function object.
 */
package dev.obnonix.susan

import dev.obnonix.susan.viewmodels.SearchViewModel

class ClearHistoryLambda(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() = viewModel.clearSearchHistory()
}
