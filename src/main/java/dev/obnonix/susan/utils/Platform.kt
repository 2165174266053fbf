/*
 * Holds one platform entry: a numeric id, a name and its list of URLs.
 */
package dev.obnonix.susan.utils

data class Platform(
    val id:Int,
    val name:String,
    val urls:List<String>
)
