/*
 * One search result row; SearchResultClickLambda passes its id to viewDetail.
 */
package dev.obnonix.susan

data class SearchResultItem(
    val id: Int,
    val title: String,
    val category: String,
    val remarks: String
)
