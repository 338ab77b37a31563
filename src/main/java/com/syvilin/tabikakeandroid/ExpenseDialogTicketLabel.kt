/*
 * The label text comes from a flag fixed at construction, so changing it needs a new instance.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class ExpenseDialogTicketLabel(
    private val hasSelectedTicket: Boolean,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // With the flag true the label reads "Cambiar ticket", and with it false "Elegir ticket".
        Text(if (hasSelectedTicket) "Cambiar ticket" else "Elegir ticket")
    }
}
