/*
 * Stores each new value of the paid flag in the shared state, overwriting the previous one.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ExpenseDialogPaidChange(
    private val paid: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        paid.value = it
    }
}
