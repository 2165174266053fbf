/*
 * Shows the detail page for one video. The activity reads an id from its intent, asks the view
 * model to load the detail, and renders the view model's detail, loading flag and error as Compose
 * state. DetailScreen lays out a top bar, a scrolling column with the cover, metadata and episode
 * panel, a loading overlay and a scroll-to-top button, and all of these share one scroll state.
 * EpisodesPanel groups episodes into source tabs and rows of three. A tap on an episode goes
 * through handleSelect, which raises the view model's loading flag, fetches from the api_url
 * resource with the episode URL, passes the response to openPlayer and then lowers the flag.
 */
package dev.obnonix.susan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import dev.obnonix.susan.ui.theme.SusanTheme
import dev.obnonix.susan.utils.fetchApiResponse
import dev.obnonix.susan.viewmodels.DetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the screen. The view model from viewModels() is scoped to this activity, so its flows
 * outlive a configuration change even though onCreate runs again.
 */
class DetailActivity : ComponentActivity() {
    private val viewModel: DetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // getIntExtra falls back to 0 when the intent has no EXTRA_ID. This request runs on every
        // onCreate, including re-creation after rotation, and the detail_api string resource is
        // passed along with the id.
        viewModel.getDetail(intent.getIntExtra("EXTRA_ID", 0), getString(R.string.detail_api))

        setContent {
            SusanTheme {
                // Each collected flow triggers recomposition when it changes, so the screen below
                // is redrawn from these three values alone.
                val detail by viewModel.videoDetail.collectAsState()
                val isLoading by viewModel.isLoading.collectAsState()
                val error by viewModel.error.collectAsState()
                // The view model keeps an error until it is cleared, so each one shows once.
                LaunchedEffect(error) {
                    error?.let {
                        Toast.makeText(this@DetailActivity, it, Toast.LENGTH_LONG).show()
                        viewModel.clearError()
                    }
                }
                DetailScreen(detail, isLoading, viewModel)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(detail: VideoDetail?, isLoading: Boolean, viewModel: DetailViewModel) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Driven only by the snapshotFlow collector at the end of this function.
    var showScrollToTopButton by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // pointerInput keyed on Unit never restarts its tap detector, which works because
    // coroutineScope and scrollState are both remembered. The back button finishes the activity
    // only when the context really is an Activity; otherwise the safe cast makes it do nothing.
    Scaffold(topBar = {
        CenterAlignedTopAppBar(modifier = Modifier.pointerInput(Unit) {
            // 双击标题栏回到顶部
            detectTapGestures(onDoubleTap = {
                coroutineScope.launch { scrollState.animateScrollTo(0) }
            })
        }, title = {
            Text(text = detail?.title ?: "")
        }, navigationIcon = {
            IconButton(
                onClick = { (context as? Activity)?.finish() },
                content = ComposableSingletonsDetailActivityKt.backIcon
            )
        })
    }, floatingActionButton = {
        AnimatedVisibility(
            visible = showScrollToTopButton,
            enter = fadeIn() + slideInVertically(),
            exit = fadeOut() + slideOutVertically(),
        ) {
            // Appears only while the column is scrolled away from the top, and animates back to
            // offset 0 like the title-bar double tap.
            FloatingActionButton(onClick = {
                coroutineScope.launch { scrollState.animateScrollTo(0) }
            }, content = ComposableSingletonsDetailActivityKt.scrollToTopIcon)
        }
    }, content = { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 16.dp),
            ) {
                if (detail != null) {
                    CoverImageAndInfo(detail)
                    EpisodesPanel(detail, isLoading, viewModel, context)
                } else {
                    if (!isLoading) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(text = "视频详情不可用，请返回重试")
                        }
                    }
                }
            }
            // Declared after the column in the same Box, so it is drawn on top, tinting the whole
            // content area with the surface colour at half alpha.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f)),
                ) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    })

    // snapshotFlow emits only when the Boolean changes. The flag therefore flips once when the
    // user leaves the top and once on return, not on every scrolled pixel.
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.value > 0 }.collect {
            showScrollToTopButton = it
        }
    }
}

@Composable
fun CoverImageAndInfo(videoDetail: VideoDetail) {
    // Kept per composition, so the dialog starts closed whenever this composable re-enters
    // composition.
    var showFullScreenImage by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weights 2 and 3 split the width left after the 16dp gap. For example, a 328dp row
        // leaves 312dp, giving the image 124.8dp and the info column 187.2dp, and Crop fills the
        // fixed 224dp height.
        AsyncImage(
            model = videoDetail.pic,
            contentDescription = "封面图片",
            modifier = Modifier
                .weight(2f)
                .height(224.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable { showFullScreenImage = true },
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(3f)) {
            // Each metadata line is emitted only when its field is non-null, so missing fields
            // leave no blank label.
            videoDetail.genres?.let {
                Text(
                    text = "类型：" + videoDetail.genres,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            videoDetail.area?.let {
                Text(
                    text = "地区：" + videoDetail.area,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            videoDetail.year?.let {
                Text(
                    text = "年份：" + videoDetail.year,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            // Remarks are shown as they are, without a label.
            videoDetail.remarks?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            // Score is the last line and has no bottom padding.
            videoDetail.score?.let {
                Text(
                    text = "评分：" + videoDetail.score,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
    videoDetail.blurb?.let {
        // An empty blurb is skipped as well, so no empty card is drawn. A long blurb is cut to
        // four lines with an ellipsis.
        if (it.isNotEmpty()) {
            Card(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = it,
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                )
            }
        }
    }
    // 全屏显示封面图片
    if (showFullScreenImage) {
        // usePlatformDefaultWidth = false lets the dialog cover the whole screen. It closes either
        // through onDismissRequest (back or outside) or through the click on the black box.
        Dialog(
            onDismissRequest = { showFullScreenImage = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .clickable { showFullScreenImage = false },
            ) {
                // Fit shows the whole image, with black bars where needed, unlike the cropped
                // thumbnail.
                AsyncImage(
                    model = videoDetail.pic,
                    contentDescription = "全屏封面图片",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

@Composable
fun EpisodesPanel(videoDetail: VideoDetail,
                  isLoading: Boolean,
                  viewModel: DetailViewModel,
                  context: Context) {
    // One tab per entry in episodes. A null list gives no tabs and an empty grid.
    val tabTitles = videoDetail.episodes?.map { it.platform } ?: emptyList()
    // The index is not reset when the detail changes. getOrNull turns an out-of-range index into
    // an empty list instead of a crash.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    val whichUrlsToShow = videoDetail.episodes?.getOrNull(selectedTabIndex)?.urls ?: emptyList()
    // The sort order lives in the view model, so it applies to every tab and survives tab
    // switches.
    val isAscending by viewModel.isAscending.collectAsState()
    // Read here because stringResource can only be called during composition, while handleSelect
    // runs outside it.
    val apiUrl = stringResource(id = R.string.api_url)
    // Tied to this panel's composition, so leaving it cancels any fetch still in flight.
    val scope = rememberCoroutineScope()

    ScrollableTabRow(selectedTabIndex = selectedTabIndex,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        edgePadding = 0.dp,
        tabs = {
            tabTitles.forEachIndexed { index, title ->
                Tab(selected = selectedTabIndex == index, onClick = {
                    selectedTabIndex = index
                }, content = {
                    Text(
                        text = title,
                        modifier = Modifier.padding(8.dp),
                        color = if (selectedTabIndex == index) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                })
            }
        })
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FilledTonalButton(onClick = {
            viewModel.toggleSortOrder()
        }) {
            Icon(
                imageVector = if (isAscending) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = if (isAscending) "按升序排列" else "按降序排列",
            )
            Text(
                text = if (isAscending) "按升序排列" else "按降序排列",
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(color = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
        ) {
            // Descending simply reverses the source order. For example, episodes 1, 2, 3, 4 are
            // shown as 4, 3, 2, 1.
            val linesToShow = if (isAscending) whichUrlsToShow else whichUrlsToShow.reversed()
            // Splits the list into rows of three. For example, 7 episodes give rows of 3, 3 and 1,
            // and the last row gets 2 spacer boxes so its single cell keeps a one-third width.
            linesToShow.chunked(3).forEach {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    it.forEach { urlEntry ->
                        EpisodeItemView(
                            episode = urlEntry,
                            onSelect = { episode ->
                                handleSelect(isLoading, viewModel, scope, apiUrl, context, episode)
                            },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // 用空白占位补齐不足三个的一行
                    repeat(3 - it.size) {
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

@Composable
fun EpisodeItemView(
    episode: EpisodeItem,
    onSelect: (EpisodeItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val defaultBgColor = MaterialTheme.colorScheme.surface
    val defaultTextColor = MaterialTheme.colorScheme.onSurface

    // The caller's modifier, such as the row weight, comes first. Padding is applied before
    // background and height, so the rounded, clickable area is 50dp tall inside a 4dp margin, 58dp
    // in total.
    Box(modifier = modifier.padding(4.dp)
        .background(color = defaultBgColor, shape = RoundedCornerShape(8.dp))
        .clickable(onClick = { onSelect(episode) })
        .height(50.dp), contentAlignment = Alignment.Center) {
        Text(text = episode.title,
            color = defaultTextColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Starts resolving one episode. It returns at once if loading, otherwise sets the flag, then
 * fetches and opens the player in the panel's coroutine scope.
 */
private fun handleSelect(
    isLoading: Boolean,
    viewModel: DetailViewModel,
    scope: CoroutineScope,
    apiUrl: String,
    context: Context,
    episode: EpisodeItem,
) {
    // isLoading is the value captured at the last composition, so taps are ignored while the
    // overlay is showing.
    if (isLoading) return
    // Set before launching, so the overlay appears and later taps are rejected once the screen
    // recomposes.
    viewModel.setLoading(true)
    scope.launch {
        try {
            val response = fetchApiResponse(apiUrl, episode.url)
            // Reached only when fetchApiResponse returns without throwing.
            openPlayer(context, response)
        } catch (e: Exception) {
            Log.e("API_ERROR", "解析失败: ${e.message}")
            Toast.makeText(context, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success, on failure and on cancellation, so the flag never stays raised
            // after this coroutine ends.
            viewModel.setLoading(false)
        }
    }
}
