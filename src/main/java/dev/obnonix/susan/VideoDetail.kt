package dev.obnonix.susan

/**
 * One video of the catalogue; episodes holds one entry a platform.
 */
data class VideoDetail(
    val id: Int,
    val title: String,
    val blurb: String?,
    val pic: String?,
    val genres: String?,
    val area: String?,
    val year: String?,
    val remarks: String?,
    val score: String?,
    val episodes: List<PlatformUrls>?
)
