/*
 * Stores every new subcategory string in the shared state as it is, with no checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ExpenseDialogSubcategoryChange(
    private val subcategory: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        subcategory.value = it
    }
}
