/*
 * Callable bound to one trip that asks the view model to select it by id.
 */
package com.syvilin.tabikakeandroid

internal class ManageScreenSelectTripAction(
    private val viewModel: MainViewModel,
    private val trip: TripRecord
) : () -> Unit {
    override fun invoke() {
                                        viewModel.selectTrip(trip.id)
    }

}
