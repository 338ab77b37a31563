package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Tarjeta de gasto por categoría.
class CategoryCardItem(
    private val categories: List<Pair<String, Double>>
) {
    // Renderiza la categoría en la lista principal.
    @Composable
    operator fun LazyItemScope.invoke() {
        // invoke() runs the content inside the card's column scope, under the card title.
        BrandCard(title = "Gasto por categoria") {
            with(CategoryCardContent(categories = categories)) { invoke() }
        }
    }
}
