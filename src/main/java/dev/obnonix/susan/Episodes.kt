package dev.obnonix.susan

/**
 * What parseHTMLToObj reads from the parsing API's episode page.
 */
data class Episodes(
    val cover: String,
    val title: String,
    val chapters: List<String>,
    val summary: String,
    val episodeList: List<EpisodeItem>
)
