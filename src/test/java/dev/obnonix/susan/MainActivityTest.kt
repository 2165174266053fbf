/*
 * Exercises MainActivity under Robolectric against stubbed services. One test covers the link
 * form's validation, clearing and playing. One calls handlePlayButtonClick directly to check its
 * callbacks, and one covers the release check from the offer through downloading to the install
 * intent. Started activities and toasts are read from Robolectric shadows.
 */
package dev.obnonix.susan

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val screens = Screens()

    /**
     * peek leaves the intent queued, so later calls still see the same started activity.
     */
    private fun started(): Intent? = shadowOf(app).peekNextStartedActivity()

    private fun launch() = screens.launch(MainActivity::class.java).also {
        // The update check at start: the stub's release is this version.
        rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }
    }

    @Test
    fun playAPastedLink() {
        launch()
        // The link field is the only node on the screen that accepts text input.
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("不是链接")
        rule.onNodeWithText("播放").performClick()
        rule.onNodeWithText(app.getString(R.string.video_link_error_hint)).assertExists()
        // An invalid link must show the hint and start no activity.
        assertNull(started())

        // The clear button is found by its description and must empty the field and remove the
        // error hint.
        rule.onNodeWithContentDescription("清除").performClick()
        rule.onNodeWithText("不是链接").assertDoesNotExist()
        rule.onNodeWithText(app.getString(R.string.video_link_error_hint)).assertDoesNotExist()

        // The field is empty after clearing, so this input becomes the whole link.
        field.performTextInput("https://video.example.com/v/2/0/1.html")
        rule.onNodeWithText("播放").performClick()
        rule.waitUntil(5000) { started() != null }
        val intent = started()!!
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        val response = JSONObject(intent.getStringExtra("API_RESPONSE")!!)
        assertEquals("${StubServer.BASE}/media/2/0/1.m3u8", response.getString("url"))
    }

    @Test
    fun handlePlayButtonClickSendsOnlyValidLinksAndReportsFailures() {
        val apiUrl = app.getString(R.string.api_url)
        val calls = mutableListOf<String>()
        runBlocking {
            handlePlayButtonClick("不是链接", apiUrl, { calls += "valid=$it" }, { calls += "loading=$it" }, app)
        }
        assertEquals(listOf("valid=false"), calls)

        calls.clear()
        // A link that the parsing API does not know.
        runBlocking {
            handlePlayButtonClick(
                "https://video.example.com/v/9/0/1.html", apiUrl, { calls += "valid=$it" }, { calls += "loading=$it" }, app
            )
        }
        // loading=false comes after the failure, showing that the finally block resets loading.
        assertEquals(listOf("valid=true", "loading=true", "loading=false"), calls)
        assertEquals("解析失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertNull(started())
    }

    /**
     * With 1.1.10 offered after 1.1.6, the test expects a newer version, because 10 is greater
     * than 6, although "1.1.10" sorts before "1.1.6" as text.
     */
    @Test
    fun aNewerReleaseIsOfferedDownloadedAndInstalled() {
        // Versions compare by number, past a letter prefix.
        System.setProperty("stub.release.version", "v1.1.6")
        try {
            // The first screen sees its own version and only toasts; it is closed before a second
            // screen starts with a newer release.
            launch().close()
            System.setProperty("stub.release.version", "1.1.10")
            screens.launch(MainActivity::class.java)
            rule.waitUntil(5000) { rule.onAllNodes(hasText("立即更新")).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // Cleared in finally so that the other tests see the stub's default release even when
            // a wait fails.
            System.clearProperty("stub.release.version")
        }
        rule.onNodeWithText("发现新版本：1.1.10").assertExists()
        rule.onNodeWithText("版本 1.1.10：修复已知问题。").assertExists()

        // Confirming must open the progress sheet and end with an install intent.
        rule.onNodeWithText("立即更新").performClick()
        rule.onNodeWithText("正在下载更新").assertExists()
        rule.waitUntil(5000) { started() != null }
        val intent = started()!!
        // The install intent must view the downloaded file as an APK, with an address served
        // through the app's FileProvider authority.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("dev.obnonix.susan.fileprovider", intent.data!!.authority)
    }
}
