/*
 * Maps a list index to the key computed from the SearchResultItem at that index.
 */
package dev.obnonix.susan

class SearchResultKeyLambda(
    private val key: (SearchResultItem) -> Any,
    private val items: List<SearchResultItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
