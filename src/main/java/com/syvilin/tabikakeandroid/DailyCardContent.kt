package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Contenido interno de la tarjeta de gasto diario.
class DailyCardContent(
    private val daily: List<Pair<String, Double>>
) {
    /**
     * With no days only a placeholder text appears. Otherwise the pairs reach the bar chart
     * unchanged and in list order.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Pinta el gráfico o un estado vacío si no hay datos.
        if (daily.isEmpty()) {
            Text("Sin datos.", color = TextMuted)
        } else {
            DailyBarChart(
                values = daily,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
            )
        }
    }
}
