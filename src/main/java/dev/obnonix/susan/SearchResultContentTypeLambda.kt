/*
 * Maps a list index to a content type by applying the given extension function to the
 * SearchResultItem at that index.
 */
package dev.obnonix.susan

class SearchResultContentTypeLambda(
    private val contentType: SearchResultItem.() -> Any?,
    private val items: List<SearchResultItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
