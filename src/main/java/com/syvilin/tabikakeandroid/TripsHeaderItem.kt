/*
 * Renders the trip header row with a bold title and a button that opens the expense dialog. The
 * three MutableState fields are shared with the code that shows that dialog, which sees the values
 * the click writes.
 */
package com.syvilin.tabikakeandroid

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

class TripsHeaderItem(
    private val editingExpense: MutableState<ExpenseRecord?>,
    private val selectedTicketUri: MutableState<Uri?>,
    private val showingExpenseDialog: MutableState<Boolean>,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        // SpaceBetween in a full-width row pushes the title to the start and the button to the
        // end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Viaje",
                color = TextMain,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
            )
            // Clears editingExpense and selectedTicketUri before showing the dialog, so it does
            // not open with an earlier expense or ticket still set.
            OutlinedButton(
                onClick = { editingExpense.value = null; selectedTicketUri.value = null; showingExpenseDialog.value = true },
                content = { Text("Nuevo gasto") },
            )
        }
    }
}
