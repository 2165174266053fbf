package dev.obnonix.susan

/**
 * One episode: its title and the link that the parsing API plays. Only the player's episode page
 * marks one as active.
 */
data class EpisodeItem(
    val title: String,
    val url: String,
    val active: Boolean = false
)
