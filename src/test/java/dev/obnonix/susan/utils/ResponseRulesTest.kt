package dev.obnonix.susan.utils

import com.google.gson.Gson
import dev.obnonix.susan.EpisodeItem
import dev.obnonix.susan.Episodes
import dev.obnonix.susan.PlatformUrls
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResponseRulesTest {
    @Test
    fun playUrlsSplitIntoPlatformsAndEpisodes() {
        assertEquals(
            listOf(
                PlatformUrls("甲", listOf(EpisodeItem("第1集", "https://a/1"), EpisodeItem("第2集", "https://a/2"))),
                PlatformUrls("乙", listOf(EpisodeItem("正片", "https://b/1"))),
            ),
            parsePlayUrlsFromDetail("甲\$\$\$乙", "第1集\$https://a/1#第2集\$https://a/2\$\$\$正片\$https://b/1"),
        )
    }

    private val key = "0123456789abcdef"
    private val iv = "fedcba9876543210"
    private val page = """
        <div class="cover"><img src="https://c/1.jpg"></div>
        <div class="anthology-title-wrap"><h2 class="title"> 片名 </h2>
          <span class="subtitle">上部</span><span class="subtitle"> </span><span class="subtitle">下部</span></div>
        <p class="title-info">简介</p>
        <ul id="listShow">
          <li class="box-item" onclick="location.href='https://e/1.html'">第1集</li>
          <li class="box-item active" onclick="location.href='https://e/2.html'">第2集</li>
        </ul>"""

    private fun answer(aesKey: String = key) = JSONObject()
        .put("url", StubServer.aes("https://m/2.m3u8", key, iv))
        .put("html", StubServer.aes(page, key, iv))
        .put("next", StubServer.aes("prefix:https://e/3.html", key, iv))
        .put("name", "片名")
        .put("ggdmapi", "")
        .put("aes_key", aesKey)
        .put("aes_iv", iv)

    @Test
    fun processResponseDecryptsAndParsesTheEpisodePage() {
        val result = processResponse(answer())
        assertEquals("https://m/2.m3u8", result.getString("url"))
        assertEquals("https://e/3.html", result.getString("next"))
        assertEquals("片名", result.getString("name"))
        assertEquals("", result.getString("ggdmapi"))
        assertEquals(
            Episodes(
                "https://c/1.jpg", "片名", listOf("上部", "下部"), "简介",
                listOf(EpisodeItem("第1集", "https://e/1.html", false), EpisodeItem("第2集", "https://e/2.html", true)),
            ),
            Gson().fromJson(result.getString("episodes"), Episodes::class.java),
        )
        // Without an episode page there are no episodes.
        assertFalse(processResponse(answer().put("html", "")).has("episodes"))
    }

    @Test
    fun aWrongAesKeyFails() {
        assertThrows(Exception::class.java) { processResponse(answer(aesKey = "ffffffffffffffff")) }
    }
}
