/*
 * Shows one parsed video. openPlayer packs the parsing API's decoded answer into an intent extra,
 * PlayerActivity hands it to PlayerScreen, and Video.fromResponse turns it back into an address, a
 * name and an optional episode page. PlayerScreen keeps that Video in state; tapping an episode
 * fetches its answer and replaces the state, which recreates the VideoView for the new address. A
 * missing or unreadable extra leaves the state null, and the screen shows a message instead of the
 * player.
 */
package dev.obnonix.susan

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import dev.obnonix.susan.ui.theme.SusanTheme
import dev.obnonix.susan.utils.fetchApiResponse
import kotlinx.coroutines.launch

/**
 * The activity only forwards the extra; all parsing and error handling happen in PlayerScreen.
 */
class PlayerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // getStringExtra gives null when the extra is absent, and PlayerScreen's runCatching turns
        // that into its unreadable-video message.
        val response = intent.getStringExtra("API_RESPONSE")
        setContent {
            SusanTheme {
                PlayerScreen(response)
            }
        }
    }
}

// Starts the player with one answer of the parsing API, as processResponse decoded it.
fun openPlayer(context: Context, response: String) {
    val intent = Intent(context, PlayerActivity::class.java)
    // The whole response travels as a single extra; whatever reads it must use this same
    // key.
    intent.putExtra("API_RESPONSE", response)
    // The slide animation needs an Activity context. Any other context starts the player
    // with the default transition.
    if (context is Activity) {
        // The first animation plays on the incoming player and the second on the screen it covers.
        val options = ActivityOptions.makeCustomAnimation(
            context, R.anim.slide_in_right, R.anim.slide_out_left)
        context.startActivity(intent, options.toBundle())
    } else {
        context.startActivity(intent)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(response: String?) {
    val context = LocalContext.current
    // A response that cannot be read leaves this null, and the screen says so.
    var video by remember { mutableStateOf(runCatching { Video.fromResponse(response!!) }.getOrNull()) }
    // Drives the overflow menu: the more button sets it true and dismissing the menu sets it
    // false.
    val expanded = remember { mutableStateOf(false) }
    // Read during composition so that the episode click coroutine below can use the value.
    val apiUrl = stringResource(id = R.string.api_url)
    val scope = rememberCoroutineScope()

    // The title falls back to empty text when the video has no name or could not be read.
    Scaffold(topBar = {
        TopAppBar(title = { Text(text = video?.name ?: "") }, navigationIcon = {
            IconButton(
                onClick = { (context as? Activity)?.finish() },
                content = ComposableSingletonsDetailActivityKt.backIcon
            )
        }, actions = {
            IconButton(onClick = { expanded.value = true }) {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = "更多")
            }
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                DropdownMenuItem(
                    text = { Text(text = "复制链接") },
                    onClick = CopyVideoUrlAction(expanded, video, context)
                )
            }
        })
    }) { innerPadding ->
        val current = video
        // video is a delegated var, so it is copied into current to let this null check smart-cast
        // for the rest of the block; return@Scaffold leaves only the message in the body.
        if (current == null) {
            Text(text = "无法读取视频信息", modifier = Modifier.padding(innerPadding).padding(16.dp))
            return@Scaffold
        }
        // The whole column scrolls, so a long summary and episode list stay reachable below the
        // fixed 16:9 player.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
        ) {
            // A new address gets a new VideoView, which starts playing it.
            key(current.current) {
                AndroidView(
                    factory = {
                        VideoView(it).apply {
                            // factory runs once per key, and this AndroidView has no update block,
                            // so the address is applied only when a VideoView is created.
                            setVideoURI(Uri.parse(current.current))
                            start()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f),
                )
            }
            // Without an episode page, only the player shows.
            current.episodes?.let { episodes ->
                Text(
                    text = episodes.title,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(16.dp),
                )
                Text(
                    text = episodes.summary,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // Remembered inside this block and starting at chapter index 0; every
                // EpisodesPanelTab receives this same instance.
                val tabState = remember { mutableIntStateOf(0) }
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    episodes.chapters.forEachIndexed { index, chapter ->
                        Column { with(EpisodesPanelTab(index, tabState, chapter)) { invoke() } }
                    }
                }
                // The active flag decides only whether a row shows the play icon; every row is
                // clickable.
                episodes.episodeList.forEach { episode ->
                    ListItem(
                        headlineContent = { Text(text = episode.title) },
                        leadingContent = if (episode.active) {
                            { Icon(imageVector = Icons.Default.PlayArrow, contentDescription = "正在播放") }
                        } else {
                            null
                        },
                        modifier = Modifier.clickable {
                            // Success replaces video, which recomposes the screen with the new
                            // name, episode page and address, and the key above then builds a
                            // fresh VideoView; failure logs, toasts and keeps the current video.
                            scope.launch {
                                try {
                                    video = Video.fromResponse(fetchApiResponse(apiUrl, episode.url))
                                } catch (e: Exception) {
                                    Log.e("API_ERROR", "解析失败: ${e.message}")
                                    Toast.makeText(context, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show()
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}
