/*
 * Turns the player's intent extra back into a Video, where url is required and both name and
 * episodes are optional.
 */
package dev.obnonix.susan

import com.google.gson.Gson
import org.json.JSONObject

/**
 * What the player reads from API_RESPONSE: the address that plays, and where the parsing API gave
 * them, the video's name and its episode page.
 */
data class Video(
    val current: String,
    val name: String?,
    val episodes: Episodes?
) {
    companion object {
        // Throws when the text is not processResponse's JSON.
        fun fromResponse(response: String): Video {
            val json = JSONObject(response)
            return Video(
                current = json.getString("url"),
                name = json.optString("name").ifEmpty { null },
                episodes = if (json.has("episodes")) {
                    // getString returns the episodes value as JSON text, which Gson then maps onto
                    // Episodes and its EpisodeItem list.
                    Gson().fromJson(json.getString("episodes"), Episodes::class.java)
                } else {
                    null
                }
            )
        }
    }
}
