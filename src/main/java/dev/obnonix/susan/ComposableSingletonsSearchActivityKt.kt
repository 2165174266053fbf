/*
 * Holds the search screen's clear icon as one lambda stored in an object, so every use passes the
 * same instance and no new lambda is allocated.
 */
package dev.obnonix.susan

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The search bar's clear icon, created once with the object; its back icon is
 * ComposableSingletonsDetailActivityKt.backIcon.
 */
object ComposableSingletonsSearchActivityKt {
    internal val clearIcon: @Composable () -> Unit = {
        // 清除图标
        Icon(Icons.Default.Clear, "清除")
    }
}
