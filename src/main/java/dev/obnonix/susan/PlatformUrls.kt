/*
 * Holds a platform name together with its list of episode items.
 */
package dev.obnonix.susan

data class PlatformUrls(
    val platform: String,
    val urls: List<EpisodeItem>
)
