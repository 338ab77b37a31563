/*
 * Shows five rows for the selected trip in a column: its name, the expense count and the total,
 * paid and pending amounts, all passed in already computed.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Contenido del resumen financiero.
class SummaryCardContent(
    private val state: UiState,
    private val expenses: List<ExpenseRecord>,
    private val total: Double,
    private val paid: Double,
    private val pending: Double
) {
    // Muestra métricas clave del viaje.
    @Composable
    operator fun ColumnScope.invoke() {
        // A null selectedTrip shows "Sin viaje" instead of a name.
        val name = state.selectedTrip?.name ?: "Sin viaje"
        SummaryRow(label = "Viaje", value = name)
        // Counts only the list passed in, not anything held in state.
        SummaryRow(label = "Gastos filtrados", value = "${expenses.size}")
        SummaryRow(label = "Total", value = "%.2f EUR".format(total))
        SummaryRow(label = "Pagado", value = "%.2f EUR".format(paid))
        SummaryRow(label = "Pendiente", value = "%.2f EUR".format(pending))
    }
}
