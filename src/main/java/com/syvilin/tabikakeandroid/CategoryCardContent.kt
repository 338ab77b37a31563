/*
 * Draws category spending in a column: a donut with one slice per pair, then one amount row per
 * category, or placeholder text when the list is empty.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Contenido del gráfico por categorías.
class CategoryCardContent(
    private val categories: List<Pair<String, Double>>
) {
    // Muestra el donut y la leyenda.
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty list skips both the chart and the rows.
        if (categories.isEmpty()) {
            Text("Sin datos.", color = TextMuted)
        } else {
            // Slice colours cycle through ChartPalette by index, so with three palette colours the
            // fourth category reuses the first.
            DonutChart(
                values = categories.map { it.second },
                colors = categories.mapIndexed { index, _ ->
                    ChartPalette[index % ChartPalette.size]
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Rows follow the slice order. The amount uses two decimals in the default locale, so
            // 12.5 shows as 12.50 EUR.
            categories.forEach { (category, amount) ->
                SummaryRow(
                    label = category,
                    value = "%.2f EUR".format(amount)
                )
            }
        }
    }
}
