/*
 * Hands the form's current link, the API URL and the context to handlePlayButtonClick, with
 * validity and loading results flowing back through the second setter pair.
 */
package dev.obnonix.susan

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class VideoLinkFormPlayAction2(
    private val apiUrl: String,
    private val context: Context,
    private val videoLink: MutableState<String>,
    private val isUrlValid: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The link is read at invocation, not when the action is built, so later edits to the
        // field are picked up.
        val currentUrl = videoLink.value
        handlePlayButtonClick(
            currentUrl,
            apiUrl,
            VideoLinkFormUrlValidSetter2(isUrlValid),
            VideoLinkFormLoadingSetter2(isLoading),
            context
        )
    }
}
