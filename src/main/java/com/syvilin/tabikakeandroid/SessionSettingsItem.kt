/*
 * Renders a session card whose one outlined button calls viewModel.logout on every click, with no
 * confirmation step in between.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class SessionSettingsItem(
    private val viewModel: MainViewModel,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        BrandCard(title = "Sesion") {
            OutlinedButton(
                onClick = { viewModel.logout() },
                content = { Text("Cerrar sesion") },
            )
        }
    }
}
