package dev.obnonix.susan.utils

import dev.obnonix.susan.EpisodeItem
import dev.obnonix.susan.PlatformUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

private val client = OkHttpClient()

// Blocking, so callers run it off the main thread; a failed request or an HTTP error status is an
// IOException.
private fun fetchJson(url: String): JSONObject {
    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        return JSONObject(response.body!!.string())
    }
}

// One page of the catalogue's results for the keyword: "list" and "pagecount".
fun fetchSearchResult(searchApi: String, keyword: String, page: Int): JSONObject =
    fetchJson(
        searchApi.toHttpUrl().newBuilder()
            .addQueryParameter("wd", keyword)
            .addQueryParameter("pg", page.toString())
            .build().toString()
    )

// The detail of one video, or null when the catalogue has none under this id.
fun fetchSearchDetail(detailApi: String, id: Int): JSONObject? =
    fetchJson(
        detailApi.toHttpUrl().newBuilder()
            .addQueryParameter("ac", "detail")
            .addQueryParameter("ids", id.toString())
            .build().toString()
    ).optJSONArray("list")?.optJSONObject(0)

// Platforms are separated by $$$ in both fields, episodes by #, and each episode is title$url.
fun parsePlayUrlsFromDetail(playFrom: String, playUrl: String): List<PlatformUrls> =
    playFrom.split("$$$").zip(playUrl.split("$$$")) { platform, urls ->
        PlatformUrls(platform, urls.split("#").map {
            EpisodeItem(it.substringBefore('$'), it.substringAfter('$'))
        })
    }

// Asks the parsing API for the link, signed by encrypt, and returns the text of the decoded answer.
suspend fun fetchApiResponse(apiUrl: String, videoLink: String): String = withContext(Dispatchers.IO) {
    // encrypt's values are URL-encoded already.
    val query = encrypt(videoLink).entries.joinToString("&") { "${it.key}=${it.value}" }
    processResponse(fetchJson("$apiUrl?$query")).toString()
}
