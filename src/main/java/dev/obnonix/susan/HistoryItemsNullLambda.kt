package dev.obnonix.susan

// Default content type for the history items: none
object HistoryItemsNullLambda : (Any?) -> Nothing? {
    /**
     * Returning null gives every history entry the same default content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
