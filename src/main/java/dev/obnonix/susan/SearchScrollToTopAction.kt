/*
 * Animates the list back to its first item. Scrolling is a suspend call, so each invocation
 * launches it in the given coroutine scope and returns at once.
 */
package dev.obnonix.susan

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchScrollToTopAction(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            scrollState.animateScrollToItem(0)
        }
    }
}
