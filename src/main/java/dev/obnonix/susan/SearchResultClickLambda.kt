/*
 * Binds one search result to a click handler that takes no arguments from its caller.
 */
package dev.obnonix.susan

import android.content.Context

/**
 * Opens the result's detail through viewDetail.
 */
class SearchResultClickLambda(
    private val item: SearchResultItem,
    private val context: Context
) : () -> Unit {
    override fun invoke() = viewDetail(context, item.id)
}
