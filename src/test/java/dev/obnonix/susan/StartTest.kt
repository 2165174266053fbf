package dev.obnonix.susan

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The app as a user starts it (README: its start command): MainActivity as the launcher, against
 * the stub server. Prints what the screen shows and saves target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val screens = Screens()

    @Test
    fun mainActivityShowsTheFormAndTheSearchAction() {
        val scenario = screens.launch(MainActivity::class.java)
        // The update check answers with a toast, or with its dialog when the release is newer.
        rule.waitUntil(5000) {
            ShadowToast.getTextOfLatestToast() != null ||
                rule.onAllNodes(hasText("立即更新")).fetchSemanticsNodes().isNotEmpty()
        }
        println(rule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        scenario.onActivity {
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
            out.outputStream().use { stream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) }
            println("Screenshot: ${out.absolutePath}")
        }

        rule.onNodeWithText(app.getString(R.string.video_link_input_placeholder)).assertExists()
        rule.onNodeWithContentDescription("搜索").performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
