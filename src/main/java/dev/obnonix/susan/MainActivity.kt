/*
 * Runs the app's entry screen: a link form that sends a pasted video address through the parsing
 * API and opens PlayerActivity, plus an optional release check. MainActivity keeps the offered
 * update and the download progress as Compose state, where a non-null value shows the update
 * dialog or the progress sheet and null hides it. The form's state lives in SusanAppLayout. That
 * composable launches handlePlayButtonClick in a remembered coroutine scope, and the function
 * validates the link, toggles loading and reports failures through callbacks.
 */
package dev.obnonix.susan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import dev.obnonix.susan.ui.theme.SusanTheme
import dev.obnonix.susan.utils.UpdateManager
import dev.obnonix.susan.utils.fetchApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Both fields are mutableStateOf delegates, so assigning them recomposes the setContent tree and
 * opens or closes the matching dialog.
 */
class MainActivity : ComponentActivity() {
    // The update that the release feed offers: its APK address, changelog and version.
    private var update by mutableStateOf<Triple<String?, String?, String?>?>(null)

    // The download's progress from 0 to 1 while the progress sheet shows.
    private var downloadProgress by mutableStateOf<Float?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Created before the check so that the same manager can later download the APK from the
        // dialog's confirm button.
        val updateManager = UpdateManager(this)
        // CHECK_FOR_UPDATES is a build-time flag; when it is false no release request is made and
        // the update dialog cannot appear.
        if (BuildConfig.CHECK_FOR_UPDATES) {
            updateManager.checkForUpdates { isUpdateAvailable, updateUrl, changelog, newVersion ->
                // Called on OkHttp's thread: state and toasts belong to the main thread.
                runOnUiThread {
                    // With no update, changelog carries the message to toast instead, such as the
                    // up-to-date notice that MainActivityTest waits for; a null changelog shows
                    // nothing.
                    if (isUpdateAvailable) {
                        update = Triple(updateUrl, changelog, newVersion)
                    } else {
                        changelog?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        }

        setContent {
            SusanTheme {
                Scaffold(topBar = { MainTopAppBar() }) { innerPadding ->
                    MainContent(innerPadding)
                }
                // The Triple destructures as the APK address, the changelog shown as the dialog
                // text, and the version shown in the title.
                update?.let { (updateUrl, changelog, newVersion) ->
                    AlertDialog(
                        onDismissRequest = ShowUpdateDialogAction1(),
                        icon = { UpdateDialogIcon() },
                        title = { Text(text = "发现新版本：$newVersion") },
                        text = { Text(text = changelog ?: "") },
                        confirmButton = {
                            TextButton(onClick = {
                                update = null
                                downloadProgress = 0f
                                updateManager.downloadAndInstallApk(updateUrl!!) { progress ->
                                    runOnUiThread {
                                        // progress arrives as a percentage, so 45 becomes 0.45;
                                        // the null check keeps a sheet the user hid from reopening
                                        // when later progress arrives.
                                        if (downloadProgress != null) downloadProgress = progress / 100f
                                    }
                                }
                            }) { UpdateNowText() }
                        },
                        dismissButton = {
                            TextButton(onClick = { update = null }) { UpdateLaterText() }
                        },
                    )
                }
                // The confirm handler clears update and sets 0f before the download starts, so the
                // dialog closes and this sheet opens with an empty bar.
                downloadProgress?.let { progress ->
                    AlertDialog(
                        onDismissRequest = ShowUpdateDialogAction2(),
                        title = { Text(text = "正在下载更新") },
                        text = {
                            LinearProgressIndicator(
                                progress = UpdateProgressSheetProgress(progress),
                                modifier = Modifier.fillMaxWidth(),
                            )
                        },
                        // Hides the sheet; the download goes on.
                        confirmButton = {
                            TextButton(onClick = { downloadProgress = null }) { DownloadLaterText() }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Opens SearchActivity with an explicit intent from the composable's context, passing no extras.
 */
@Composable
fun TopAppBarAction() {
    val context = LocalContext.current
    IconButton(onClick = { context.startActivity(Intent(context, SearchActivity::class.java)) }) {
        SearchActionIcon()
    }
}

/**
 * The form state is held with remember, so it survives recomposition but not the activity being
 * recreated, for example on rotation.
 */
@Composable
fun SusanAppLayout(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Read here because stringResource works only during composition, while the launched request
    // runs later in a coroutine.
    val apiUrl = stringResource(id = R.string.api_url)
    val scope = rememberCoroutineScope()
    val videoLink = remember { mutableStateOf("") }
    val isUrlValid = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(false) }
    // The running request, kept so that clearing the form can cancel it.
    val currentJob = remember { mutableStateOf<Job?>(null) }

    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        OutlinedTextField(
            value = videoLink.value,
            onValueChange = { videoLink.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { VideoLinkPlaceholder() },
            leadingIcon = { VideoLinkLeadingIcon() },
            trailingIcon = {
                IconButton(onClick = VideoLinkFormClear(videoLink, isUrlValid, isLoading, currentJob)) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = "清除")
                }
            },
            supportingText = if (isUrlValid.value) null else {
                { Text(text = stringResource(id = R.string.video_link_error_hint)) }
            },
            isError = !isUrlValid.value,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Go),
            keyboardActions = KeyboardActions(onGo = {
                currentJob.value = scope.launch(
                    block = VideoLinkFormPlayAction2(apiUrl, context, videoLink, isUrlValid, isLoading)
                )
            }),
        )
        // The keyboard's Go action and this button both launch a request, and each launch
        // overwrites currentJob, so clearing the form reaches only the latest one.
        Button(
            onClick = {
                currentJob.value = scope.launch(
                    block = VideoLinkFormPlayAction(apiUrl, context, videoLink, isUrlValid, isLoading)
                )
            },
            enabled = !isLoading.value,
        ) {
            // While loading, a 24.dp spinner replaces the label and enabled is false, so the
            // button cannot start a second request.
            if (isLoading.value) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text(text = "播放")
        }
    }
}

/**
 * State arrives as setter callbacks, which lets MainActivityTest record the calls: an invalid link
 * gives only valid=false, and a link the API rejects gives valid=true, loading=true, then
 * loading=false.
 */
suspend fun handlePlayButtonClick(
    url: String,
    apiUrl: String,
    setUrlValid: (Boolean) -> Unit,
    setLoading: (Boolean) -> Unit,
    context: Context,
) {
    // A link that is not a URL only shows the hint, and nothing is sent.
    if (!Patterns.WEB_URL.matcher(url).matches()) {
        // matches() needs the whole text to be a URL, so a link with extra words around it is
        // rejected as well.
        setUrlValid(false)
        return
    }
    // The error hint is cleared before loading starts, so a corrected link hides the hint as soon
    // as the request begins.
    setUrlValid(true)
    setLoading(true)
    try {
        // fetchApiResponse switches to Dispatchers.IO by itself and returns here, so openPlayer
        // and the toast below run on the caller's main-thread scope.
        openPlayer(context, fetchApiResponse(apiUrl, url))
    } catch (e: CancellationException) {
        // Clearing the form cancelled the request: no failure to report.
        throw e
    } catch (e: Exception) {
        Log.e("API_ERROR", "解析失败: ${e.message}")
        Toast.makeText(context, "解析失败，请稍后重试", Toast.LENGTH_SHORT).show()
    } finally {
        // Runs on success, on failure and on cancellation alike, so clearing the form mid-request
        // also re-enables the button.
        setLoading(false)
    }
}
