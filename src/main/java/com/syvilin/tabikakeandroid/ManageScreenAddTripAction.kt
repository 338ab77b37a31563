/*
 * Callable that opens the trip dialog to create a new trip.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

internal class ManageScreenAddTripAction(
    private val editingTripState: MutableState<TripRecord?>,
    private val showTripDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                            // Null means no trip is being edited, so the dialog does not reuse an
                            // earlier one.
                            editingTripState.value = null
                            showTripDialogState.value = true
    }

}
