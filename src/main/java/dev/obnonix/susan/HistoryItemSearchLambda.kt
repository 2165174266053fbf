/*
 * Runs a search for one history entry. It first copies the entry into the view model's query, then
 * searches it with the stored searchApi.
 */
package dev.obnonix.susan

import dev.obnonix.susan.viewmodels.SearchViewModel

class HistoryItemSearchLambda(
    private val viewModel: SearchViewModel,
    private val historyItem: String,
    private val searchApi: String
) : () -> Unit {
    override fun invoke() {
        viewModel.query = historyItem
        viewModel.search(historyItem, searchApi)
    }
}
