/*
 * Stores every new amount string in the shared state as it is, with no parsing or checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ExpenseDialogAmountChange(
    private val amount: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        amount.value = it
    }
}
