package dev.obnonix.susan

/**
 * Turns an index into that entry's key; out-of-range indices throw.
 */
class HistoryItemKeyLambda(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any =
        key.invoke(items[p1])
}
