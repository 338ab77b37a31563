/*
 * Builds a TripDraft from the current name and currency state values and passes it to onConfirm.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class CreateTripAction(
    private val onConfirm: (TripDraft) -> Unit,
    private val name: MutableState<String>,
    private val currency: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        onConfirm(TripDraft(name = name.value, baseCurrency = currency.value))
    }
}
