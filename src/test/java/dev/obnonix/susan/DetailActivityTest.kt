/*
 * Drives DetailActivity under Robolectric against stubbed services. For a known id, the screen
 * must show its fields, sort the episodes both ways, switch platforms and open the player with the
 * episode's parsed address. For an unknown id, it must show a toast and an error message.
 */
package dev.obnonix.susan

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The application context whose Robolectric shadow records the activities that were started.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val screens = Screens()

    /**
     * The video id travels as the EXTRA_ID extra, the same way a search result opens the detail.
     */
    private fun launch(id: Int) =
        screens.launch<DetailActivity>(Intent(app, DetailActivity::class.java).putExtra("EXTRA_ID", id))

    /**
     * Screen positions of two texts are compared to check the order in which episodes are listed.
     */
    private fun top(text: String) = rule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun detailShowsTheVideoAndPlaysAnEpisode() {
        launch(1)
        // The detail loads asynchronously, so the test waits for the genre line before asserting
        // anything.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("类型：剧情")).fetchSemanticsNodes().isNotEmpty() }
        for (text in listOf("星河往事", "地区：大陆", "年份：2023", "更新至6集", "评分：8.1", "线路一", "第6集")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("一艘货船在星河边缘漂流，船员们各自藏着往事。").assertExists()
        assertTrue(top("第1集") < top("第6集"))

        // Tapping the sort toggle must flip both its label and the episode order.
        rule.onNodeWithText("按升序排列").performClick()
        rule.onNodeWithText("按降序排列").assertExists()
        assertTrue(top("第6集") < top("第1集"))

        rule.onNodeWithText("线路二").performClick()
        rule.onNodeWithText("第2集").performScrollTo().performClick()
        // The episode is parsed asynchronously before the player starts, so the test waits for the
        // started intent.
        rule.waitUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        val response = JSONObject(intent.getStringExtra("API_RESPONSE")!!)
        assertEquals("${StubServer.BASE}/media/1/1/2.m3u8", response.getString("url"))
    }

    @Test
    fun anUnknownIdShowsItsMessageAndTheError() {
        launch(99)
        // The toast arrives after the failed lookup, so the test waits for it before checking the
        // on-screen message.
        rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == "未找到视频详情" }
        rule.onNodeWithText("视频详情不可用，请返回重试").assertExists()
    }
}
