/*
 * Shows a summary card for one trip as a lazy list item, with its name and base currency, then
 * totals from the state's payment summary.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class TripSummaryItem(
    private val state: UiState,
    private val trip: TripRecord
) {
    @Composable
    fun LazyItemScope.Item() {
        // Destructuring is positional, so the summary's first three components must be total, paid
        // and pending in that order.
        val (total, paid, pending) = state.paymentSummary
        BrandCard("Resumen") {
            SummaryRow("Viaje", trip.name)
            SummaryRow("Moneda viaje", trip.baseCurrency)
            // Amounts always get two decimals and a fixed EUR label, whatever the trip's base
            // currency.
            SummaryRow("Total", "%.2f EUR".format(total))
            SummaryRow("Pagado", "%.2f EUR".format(paid))
            SummaryRow("Pendiente", "%.2f EUR".format(pending))
        }
    }
}
