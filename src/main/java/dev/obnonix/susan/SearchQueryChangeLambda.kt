/*
 * Writes each new query text into the view model's query, unchanged.
 */
package dev.obnonix.susan

import dev.obnonix.susan.viewmodels.SearchViewModel

class SearchQueryChangeLambda(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.query = query
    }
}
