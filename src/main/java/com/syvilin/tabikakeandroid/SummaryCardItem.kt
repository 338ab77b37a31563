package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Tarjeta de resumen financiero.
class SummaryCardItem(
    private val state: UiState,
    private val expenses: List<ExpenseRecord>,
    private val total: Double,
    private val paid: Double,
    private val pending: Double
) {
    // Renderiza el resumen dentro de la lista principal.
    @Composable
    operator fun LazyItemScope.invoke() {
        BrandCard(title = "Resumen") {
            // invoke() runs the content's ColumnScope.invoke, so this call must stay inside
            // BrandCard's content lambda.
            with(SummaryCardContent(
                state = state,
                expenses = expenses,
                total = total,
                paid = paid,
                pending = pending
            )) { invoke() }
        }
    }
}
