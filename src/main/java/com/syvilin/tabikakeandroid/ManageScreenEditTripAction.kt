/*
 * Callable bound to one trip that opens the trip dialog for editing it. Unlike the add action, it
 * puts the trip into the edit state instead of null.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

internal class ManageScreenEditTripAction(
    private val trip: TripRecord,
    private val editingTripState: MutableState<TripRecord?>,
    private val showTripDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                                                editingTripState.value = trip
                                                showTripDialogState.value = true
    }

}
