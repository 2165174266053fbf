/*
 * Turns an encoded response object into a plain one. processResponse runs url, next and html
 * through decrypt with the object's own aes_key and aes_iv, and copies name and ggdmapi unchanged.
 * The decoded HTML goes to parseHTMLToObj, which reads an episode page with Jsoup CSS selectors
 * into Episodes. That result is stored back as a Gson JSON string.
 */
package dev.obnonix.susan.utils

import com.google.gson.Gson
import dev.obnonix.susan.EpisodeItem
import dev.obnonix.susan.Episodes
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Each field falls back to an empty string or an empty list when its selector matches nothing.
 * Cover, title and summary use only the first match.
 */
fun parseHTMLToObj(htmlString: String): Episodes {
    val document: Document = Jsoup.parse(htmlString)

    // 初始化 Episodes 对象的属性
    var cover: String = ""
    var title: String = ""
    var chapters: List<String> = listOf()
    var summary: String = ""
    var episodeList: List<EpisodeItem> = listOf()

    // 1. 找到 cover
    val coverElement = document.select(".cover img").firstOrNull()
    cover = coverElement?.attr("src") ?: ""

    // 2. 找到 title
    val titleElement = document.select(".anthology-title-wrap .title").firstOrNull()
    title = titleElement?.text()?.trim() ?: ""

    // 3. 找到 chapters, 并过滤掉 空字符串
    val chapterElements = document.select(".anthology-title-wrap .subtitle")
    chapters = chapterElements.map { it.text().trim() }.filter { it.isNotEmpty() }

    // 4. 找到 summary
    val summaryElement = document.select(".title-info").firstOrNull()
    summary = summaryElement?.text()?.trim() ?: ""

    // 5. 找到 episodeList
    episodeList = document.select("#listShow .box-item").map {
        val name = it.text().trim()
        val onClickAttr = it.attr("onclick")
        val urlMatcher = Regex("https?://[^']+").find(onClickAttr)
        val url = urlMatcher?.value ?: ""
        val active = it.hasClass("active")
        
        EpisodeItem(name, url, active)
    }

    return Episodes(cover, title, chapters, summary, episodeList)
}

/**
 * getString throws JSONException if url, aes_key or aes_iv is missing. next, html and name count
 * only when present and non-empty, while ggdmapi is kept even when empty.
 */
fun processResponse(jsonObject: JSONObject):JSONObject{
    val encodedUrl = jsonObject.getString("url")
    val aesKey = jsonObject.getString("aes_key")
    val aesIv = jsonObject.getString("aes_iv")
    val encodedMedia = if (jsonObject.has("next") && jsonObject.getString("next").isNotEmpty()) jsonObject.getString("next") else null
    val encodedHtml = if (jsonObject.has("html") && jsonObject.getString("html").isNotEmpty()) jsonObject.getString("html") else null
    val encodedPdUrl = if (jsonObject.has("name") && jsonObject.getString("name").isNotEmpty()) jsonObject.getString("name") else null
    val ggdmapi = if (jsonObject.has("ggdmapi")) jsonObject.getString("ggdmapi") else null

    val decodedUrl = decrypt(encodedUrl, aesKey, aesIv)
    val decodedMedia = encodedMedia?.let { decrypt(it, aesKey, aesIv).drop(7) } // 去掉前7个字符
    val decodedHtml = encodedHtml?.let { decrypt(it, aesKey, aesIv) }

    val resultObject = JSONObject()
    resultObject.put("url",decodedUrl)
    if(encodedPdUrl!=null) resultObject.put("name",encodedPdUrl)
    if(ggdmapi!=null) resultObject.put("ggdmapi",ggdmapi)
    if(decodedMedia!=null)resultObject.put("next",decodedMedia)
    if(decodedHtml!=null){
        var episodes= parseHTMLToObj(decodedHtml)
        // episodes holds a JSON string rather than a nested object, so readers must parse it a
        // second time.
        resultObject.put("episodes", Gson().toJson(episodes))
    }

    return resultObject
}
