/*
 * Writes each received string into the shared currency state, replacing its previous value.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class CurrencyChangeHandler(
    private val currency: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        currency.value = it
    }
}
