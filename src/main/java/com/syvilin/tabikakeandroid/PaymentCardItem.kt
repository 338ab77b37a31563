package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Tarjeta de estado de cobro.
class PaymentCardItem(
    private val paid: Double,
    private val pending: Double
) {
    // Renderiza la barra de cobro.
    @Composable
    operator fun LazyItemScope.invoke() {
        // Paid and pending pass straight through. The card only adds the title around the content.
        BrandCard(title = "Estado de cobro") {
            with(PaymentCardContent(paid = paid, pending = pending)) { invoke() }
        }
    }
}
