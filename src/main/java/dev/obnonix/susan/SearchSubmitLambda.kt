/*
 * Handles a search submit by hiding the keyboard when a controller is present. It then searches
 * the view model's current query with searchApi, or shows a short toast when that query is empty.
 */
package dev.obnonix.susan

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.SoftwareKeyboardController

import dev.obnonix.susan.viewmodels.SearchViewModel

class SearchSubmitLambda(
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: SearchViewModel,
    private val searchApi: String,
    private val context: Context
) : (String) -> Unit {
    override fun invoke(query: String) {
        keyboardController?.hide()

        // Both the check and the search read viewModel.query rather than the query argument.
        if (viewModel.query.isNotEmpty()) {
            viewModel.search(viewModel.query, searchApi)
        } else {
            Toast.makeText(context, "请输入影片名称", Toast.LENGTH_SHORT).show()
        }
    }
}
