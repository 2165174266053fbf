package dev.obnonix.susan

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import dev.obnonix.susan.viewmodels.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val screens = Screens()

    private fun waitForText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun searchListsPagesAndOpensADetail() {
        val scenario = screens.launch(SearchActivity::class.java)
        val field = rule.onNode(hasSetTextAction())
        field.performImeAction()
        assertEquals("请输入影片名称", ShadowToast.getTextOfLatestToast())

        field.performTextInput("星")
        field.performImeAction()
        waitForText("星河往事")
        rule.onNodeWithText("剧情").assertExists()
        rule.onNodeWithText("更新至6集").assertExists()
        rule.onNodeWithText("星夜列车").assertExists()
        rule.onNodeWithText("小城星光").assertDoesNotExist()

        rule.onNodeWithText("加载更多").performClick()
        waitForText("小城星光")
        rule.onNodeWithText("星河往事").assertExists()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("没有更多了"))

        rule.onNodeWithText("小城星光").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("EXTRA_ID", 0))

        // Collapsing the bar (system back) leaves the screen.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun historyKeepsTheNewestTenWithoutRepeatsAcrossRestarts() {
        // The application that the screen's view model gets: androidx's factory keeps the first
        // test's one.
        var screenApp = app
        screens.launch(SearchActivity::class.java).onActivity {
            screenApp = ViewModelProvider(it)[SearchViewModel::class.java].getApplication()
        }.close()
        val searchApi = app.getString(R.string.search_api)
        val viewModel = SearchViewModel(screenApp)
        (1..12).forEach { viewModel.search("词$it", searchApi) }
        viewModel.search("词5", searchApi)
        val expected = listOf("词5", "词12", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3")
        assertEquals(expected, viewModel.searchHistory)
        assertEquals(expected, SearchViewModel(screenApp).searchHistory)

        // The screen lists it; an entry searches again, clear search goes back to the history.
        screens.launch(SearchActivity::class.java)
        waitForText("词9")
        rule.onNodeWithText("词9").performClick()
        waitForText("没有更多了")
        rule.onNodeWithText("词5").assertDoesNotExist()
        rule.onNodeWithContentDescription("清除").performClick()
        rule.onNodeWithText("词5").assertExists()
        assertEquals("词9", SearchViewModel(screenApp).searchHistory.first())

        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("清除历史记录"))
        rule.onNodeWithText("清除历史记录").performClick()
        rule.onNodeWithText("词9").assertDoesNotExist()
        assertEquals(emptyList<String>(), SearchViewModel(screenApp).searchHistory)
    }

    private fun loaded(viewModel: SearchViewModel) = repeat(100) {
        if (viewModel.isLoading) Thread.sleep(50).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun overlappingRequestsLoadEachPageOnce() {
        val searchApi = app.getString(R.string.search_api)
        val viewModel = SearchViewModel(app)
        viewModel.search("星", searchApi)
        loaded(viewModel)
        // A second load-more while the first is on its way.
        viewModel.search("星", searchApi, loadMore = true)
        viewModel.search("星", searchApi, loadMore = true)
        loaded(viewModel)
        assertEquals(listOf(1, 2, 3), viewModel.searchResults.map { it.id })

        // A new search before the earlier one answers: only the newer one counts and pages on.
        viewModel.search("小城", searchApi)
        viewModel.search("星", searchApi)
        loaded(viewModel)
        viewModel.search("星", searchApi, loadMore = true)
        loaded(viewModel)
        assertEquals(listOf(1, 2, 3), viewModel.searchResults.map { it.id })
    }

    @Test
    fun anUnreachableCatalogueIsANetworkError() {
        val viewModel = SearchViewModel(app)
        viewModel.search("星", "http://127.0.0.1:9/")
        loaded(viewModel)
        assertEquals("网络错误", viewModel.error)
        assertEquals(false, viewModel.isLoading)
    }
}
