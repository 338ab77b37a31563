/*
 * When invoked, marks this one expense as pending deletion by storing it in the shared state.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ExpenseDeleteAction(
    private val expense: ExpenseRecord,
    private val pendingExpenseDeletion: MutableState<ExpenseRecord?>,
) : () -> Unit {
    override fun invoke() {
        pendingExpenseDeletion.value = expense
    }
}
