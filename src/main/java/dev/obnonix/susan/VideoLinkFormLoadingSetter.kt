/*
 * Writes each boolean it receives into the shared loading state.
 */
package dev.obnonix.susan

import androidx.compose.runtime.MutableState

internal class VideoLinkFormLoadingSetter(private val isLoading: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { isLoading.value = value }
}
