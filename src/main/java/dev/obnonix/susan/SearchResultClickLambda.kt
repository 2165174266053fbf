package dev.obnonix.susan

import android.content.Context
import android.content.Intent

/**
 * Opens the result's detail; DetailActivity reads the id under "EXTRA_ID".
 */
class SearchResultClickLambda(
    private val item: SearchResultItem,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(context, DetailActivity::class.java).putExtra("EXTRA_ID", item.id))
    }
}
