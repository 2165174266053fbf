/*
 * Writes the search bar's active flag into the shared MutableState. A change to false also calls
 * onBackPressed, after the state has been written.
 */
package dev.obnonix.susan

import androidx.compose.runtime.MutableState

class SearchActiveChangeLambda(
    private val onBackPressed: () -> Unit,
    private val activeState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        activeState.value = active

        // Closing the search bar leaves the screen
        if (!active) onBackPressed()
    }
}
