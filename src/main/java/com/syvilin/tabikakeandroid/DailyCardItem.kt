package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Tarjeta de gasto diario.
class DailyCardItem(
    private val daily: List<Pair<String, Double>>
) {
    // Renderiza el gasto diario dentro de la lista.
    @Composable
    operator fun LazyItemScope.invoke() {
        // The daily pairs pass straight through. invoke() runs the content in the card's
        // column scope.
        BrandCard(title = "Gasto por dia") {
            with(DailyCardContent(daily = daily)) { invoke() }
        }
    }
}
