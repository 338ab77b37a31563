/*
 * Draws four navigation bar items, one per MainTab, into a row scope supplied by the caller. Each
 * item is highlighted only when the UiState's selectedTab equals its tab. A click only calls the
 * view model, so the highlight moves only when a new state with a changed selectedTab reaches this
 * class.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Analytics
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * NavigationBarItem is an extension on RowScope, so invoke must run inside a row-based bar and
 * receive that scope explicitly.
 */
internal class MainScreenNavigationBarContent(
    private val state: UiState,
    private val viewModel: MainViewModel
) {
    @Composable
    fun invoke(rowScope: RowScope) {
                // The order of this list sets the order of the items in the bar.
                val items = listOf(
                    MainTab.VIAJE to Icons.Outlined.TravelExplore,
                    MainTab.GESTION to Icons.Outlined.Lock,
                    MainTab.INFORMES to Icons.Outlined.Analytics,
                    MainTab.AJUSTES to Icons.Outlined.Settings
                )

                // Each pair is destructured into tab and icon; for example GESTION gets the lock
                // icon and the label "Gestion".
                items.forEach { (tab, icon) ->
                    rowScope.NavigationBarItem(
                        selected = state.selectedTab == tab,
                        onClick = { viewModel.updateSelectedTab(tab) },
                        icon = { Icon(icon, contentDescription = null) },
                        // Tab label: enum name in lower case with a capitalised first letter
                        label = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) }
                    )
                }
    }

}
