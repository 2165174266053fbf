/*
 * Maps a list index to the key computed from the history string at that index.
 */
package dev.obnonix.susan

class HistoryItemKeyLambda(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
