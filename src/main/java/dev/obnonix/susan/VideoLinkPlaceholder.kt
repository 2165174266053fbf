/*
 * Shows the hint text for the video link input, loaded from string resources and centered
 * horizontally.
 */
package dev.obnonix.susan

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The text fills the full width but is padded 24 dp at the end, so it is centered within the width
 * left after that gap, not across the whole row.
 */
@Suppress("FunctionName")
@Composable
internal fun VideoLinkPlaceholder() {
    // 视频链接输入框提示
    Text(
        text = stringResource(R.string.video_link_input_placeholder),
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = 24.dp),
        textAlign = TextAlign.Center
    )
}
