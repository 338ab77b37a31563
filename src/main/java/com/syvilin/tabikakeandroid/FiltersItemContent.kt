/*
 * Renders a lazy-list item that places CategoryFilterContent, built from the current UI state and
 * view model, inside a BrandCard titled Filtros.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FiltersItemContent(
    private val state: UiState,
    private val viewModel: MainViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        BrandCard(title = "Filtros") {
            with(CategoryFilterContent(state = state, viewModel = viewModel)) { Content() }
        }
    }
}
