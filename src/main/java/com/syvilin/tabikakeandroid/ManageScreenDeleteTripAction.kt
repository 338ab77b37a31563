/*
 * Callable bound to one trip. It only records that trip as pending deletion and deletes nothing
 * itself.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

internal class ManageScreenDeleteTripAction(
    private val trip: TripRecord,
    private val pendingTripDeletionState: MutableState<TripRecord?>
) : () -> Unit {
    override fun invoke() {
                                                pendingTripDeletionState.value = trip
    }

}
