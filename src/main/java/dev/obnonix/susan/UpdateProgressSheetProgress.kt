/*
 * Returns the download progress captured at construction on every call.
 */
package dev.obnonix.susan

internal class UpdateProgressSheetProgress(private val downloadProgress: Float) : () -> Float {
    override fun invoke(): Float = downloadProgress
}
