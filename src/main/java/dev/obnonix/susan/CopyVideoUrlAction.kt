/*
 * Implements a no-argument callable that clears the expanded flag, then copies the video's current
 * link to the clipboard as plain text and shows a short toast.
 */
package dev.obnonix.susan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

internal class CopyVideoUrlAction(
    private val expanded: MutableState<Boolean>,
    private val videoData: Video?,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
    // Cleared first, so the flag resets even when the video or its current link is null.
    expanded.value =false
        videoData?.current?.let { currentLink ->
            val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)!!
            clipboard.setPrimaryClip(
                ClipData.newPlainText("Video URL", currentLink)
            )
            // 提示用户链接已复制
            Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show()
        }
    }
}
