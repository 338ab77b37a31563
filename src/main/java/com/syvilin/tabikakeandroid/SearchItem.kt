/*
 * Shows the current search text in a field as a lazy list item and routes each edit through a
 * SearchTextHandler built on the view model.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SearchItem(
    private val state: UiState,
    private val viewModel: MainViewModel
) {
    @Composable
    fun LazyItemScope.Item() {
        BrandTextField(
            "Buscar por nota o categoria",
            state.searchText,
            onValueChange = SearchTextHandler(viewModel)
        )
    }
}
