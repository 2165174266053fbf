/*
 * Sets the link to empty, the validity flag to true and loading to false, all held as Compose
 * state.
 */
package dev.obnonix.susan

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

// Resets the form and cancels any running request
internal class VideoLinkFormClear(
    private val videoLink: MutableState<String>,
    private val isUrlValid: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val currentJob: MutableState<Job?>
) : () -> Unit {
    override fun invoke() {
        videoLink.value = ""
        isUrlValid.value = true
        isLoading.value = false
        // Cancel before dropping the reference; once the reference is nulled, the running job
        // could no longer be stopped.
        currentJob.value?.cancel()
        currentJob.value = null
    }
}
