package dev.obnonix.susan

// Default content type for the search result items: none
object SearchResultNullLambda : (Any?) -> Nothing? {
    /**
     * Returning null gives every search result the same default content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
