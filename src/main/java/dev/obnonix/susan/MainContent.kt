/*
 * Places SusanAppLayout in the body of the main Scaffold, filling the screen except the top bar
 * and the system insets.
 */
package dev.obnonix.susan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * innerPadding comes from the Scaffold and keeps the form below MainTopAppBar; safeContentPadding
 * then also keeps it clear of the system bars.
 */
@Suppress("FunctionName")
@Composable
internal fun MainContent(innerPadding: PaddingValues) {
    // Order matters: both paddings apply before background, so the surface colour fills only the
    // inset area.
    SusanAppLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .safeContentPadding()
            .background(MaterialTheme.colorScheme.surface)
    )
}
