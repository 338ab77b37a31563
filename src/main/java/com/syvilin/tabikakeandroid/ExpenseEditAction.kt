/*
 * When invoked, loads this expense into the edit state, clears the selected ticket Uri and then
 * sets the flag that shows the expense dialog.
 */
package com.syvilin.tabikakeandroid

import android.net.Uri
import androidx.compose.runtime.MutableState

class ExpenseEditAction(
    private val expense: ExpenseRecord,
    private val editingExpense: MutableState<ExpenseRecord?>,
    private val selectedTicketUri: MutableState<Uri?>,
    private val showingExpenseDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editingExpense.value = expense
        // Keeps a ticket chosen during an earlier edit from carrying over.
        selectedTicketUri.value = null
        showingExpenseDialog.value = true
    }
}
