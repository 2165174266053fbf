package dev.obnonix.susan

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels

import dev.obnonix.susan.ui.theme.SusanTheme
import dev.obnonix.susan.viewmodels.SearchViewModel

class SearchActivity : ComponentActivity() {
    /**
     * Scoped to this activity, so search state survives configuration changes.
     */
    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before setContent, so content draws behind system bars from the first frame.
        enableEdgeToEdge()

        setContent {
            SusanTheme {
                SearchScreen(onBackClick = { finish() }, viewModel = viewModel)
            }
        }
    }

}
