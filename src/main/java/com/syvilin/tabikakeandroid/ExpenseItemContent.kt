/*
 * Renders one lazy-list row as an ExpenseCard, with edit and delete actions that write into the
 * dialog and deletion state shared with the caller.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import android.net.Uri

class ExpenseItemContent(
    private val items: List<Any?>,
    private val editingExpense: MutableState<ExpenseRecord?>,
    private val selectedTicketUri: MutableState<Uri?>,
    private val showingExpenseDialog: MutableState<Boolean>,
    private val pendingExpenseDeletion: MutableState<ExpenseRecord?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws if this index holds anything other than an ExpenseRecord, so use this
        // only for expense rows.
        val item = items[index] as ExpenseRecord
        ExpenseCard(
            expense = item,
            onEdit = ExpenseEditAction(item, editingExpense, selectedTicketUri, showingExpenseDialog),
            onDelete = ExpenseDeleteAction(item, pendingExpenseDeletion),
        )
    }
}
