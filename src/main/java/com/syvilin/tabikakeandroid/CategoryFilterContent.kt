/*
 * Renders a category dropdown inside a column: an all-categories entry comes first, then one entry
 * per node of the state's category tree, and the chosen id is passed to the view model's category
 * filter update.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

class CategoryFilterContent(
    private val state: UiState,
    private val viewModel: MainViewModel
) {
    @Composable
    fun ColumnScope.Content() {
        // An empty id stands for "all categories"
        val categories = listOf("" to "Todas") + state.categoryTree.map {
            // Each option pairs the category id with its icon and name, so the selection is
            // matched by id while the label is only shown.
            it.category.id to "${it.category.displayIcon} ${it.category.name}"
        }
        DropdownSelector(
            label = "Categoria",
            items = categories,
            selectedId = state.categoryFilter,
            idOf = { it.first },
            labelOf = { it.second },
            onSelected = viewModel::updateCategoryFilter
        )
    }
}
