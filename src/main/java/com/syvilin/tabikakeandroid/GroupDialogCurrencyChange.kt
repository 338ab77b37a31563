/*
 * Stores every new currency string in the shared state as it is, replacing the previous choice.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class GroupDialogCurrencyChange(
    private val currency: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        currency.value = it
    }
}
