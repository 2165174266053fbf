package dev.obnonix.susan

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.core.view.children
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dev.obnonix.susan.utils.fetchApiResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @get:Rule
    val screens = Screens()

    private fun launch(response: String?) =
        screens.launch<PlayerActivity>(
            Intent(context, PlayerActivity::class.java).putExtra("API_RESPONSE", response)
        )

    private fun videoView(view: View): VideoView? =
        view as? VideoView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::videoView)

    // The address that the VideoView was started with.
    private fun playing(scenario: ActivityScenario<PlayerActivity>): String? {
        var uri: String? = null
        scenario.onActivity {
            val shadow = Shadow.extract<ShadowVideoView>(videoView(it.window.decorView))
            if (shadow.currentVideoState == ShadowVideoView.START) uri = shadow.videoURIString
        }
        return uri
    }

    @Test
    fun playsTheLinkCopiesItAndSwitchesEpisodes() {
        val apiUrl = context.getString(R.string.api_url)
        val response = runBlocking { fetchApiResponse(apiUrl, "https://video.example.com/v/1/0/1.html") }
        val scenario = launch(response)

        assertEquals("${StubServer.BASE}/media/1/0/1.m3u8", playing(scenario))
        rule.onNodeWithText("一艘货船在星河边缘漂流，船员们各自藏着往事。").assertExists()
        // Tapping another chapter selects it: it becomes the button.
        rule.onNodeWithText("线路二").performClick()
        rule.onNode(hasText("线路二") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).assertExists()
        rule.onNodeWithContentDescription("正在播放").assertExists()

        rule.onNodeWithContentDescription("更多").performClick()
        rule.onNodeWithText("复制链接").performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals("${StubServer.BASE}/media/1/0/1.m3u8", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast())

        rule.onNodeWithText("第3集").performScrollTo().performClick()
        rule.waitUntil(5000) { playing(scenario)!!.endsWith("/1/0/3.m3u8") }
    }

    @Test
    fun unreadableResponseShowsAMessage() {
        launch("not json")
        rule.onNodeWithText("无法读取视频信息").assertExists()
    }
}
