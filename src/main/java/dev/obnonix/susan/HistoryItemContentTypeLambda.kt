/*
 * Maps a list index to a content type by applying the given extension function to the history
 * string at that index.
 */
package dev.obnonix.susan

class HistoryItemContentTypeLambda(
    private val contentType: String.() -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
