/*
 * Draws the paid and pending amounts in a column: a 180 dp chart built from both values, a 12 dp
 * gap, then one formatted row for each amount.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Contenido del estado de cobro.
class PaymentCardContent(
    private val paid: Double,
    private val pending: Double
) {
    // Muestra la barra de cobro y el resumen de pagado/pendiente.
    @Composable
    operator fun ColumnScope.invoke() {
        PaymentStatusChart(
            paid = paid,
            pending = pending,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The amounts are formatted with two decimals in the default locale, so 3.456 shows as
        // 3.46 EUR.
        SummaryRow(label = "Pagado", value = "%.2f EUR".format(paid))
        SummaryRow(label = "Pendiente", value = "%.2f EUR".format(pending))
    }
}
