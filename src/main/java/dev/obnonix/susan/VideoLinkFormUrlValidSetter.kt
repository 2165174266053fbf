/*
 * Copies each boolean it receives into the shared URL validity state.
 */
package dev.obnonix.susan

import androidx.compose.runtime.MutableState

internal class VideoLinkFormUrlValidSetter(private val isUrlValid: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { isUrlValid.value = value }
}
