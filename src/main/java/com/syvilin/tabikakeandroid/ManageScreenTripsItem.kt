/*
 * Draws the trips card inside a lazy list item: a header whose add action opens the trip dialog,
 * then one selectable row per trip. The class holds a UI state snapshot and mutable states it
 * shares with the screen. Row callbacks only write into those states or call the view model, so
 * deleting merely records the trip in pendingTripDeletion.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ManageScreenTripsItem(
    private val state: UiState,
    private val editingTrip: MutableState<TripRecord?>,
    private val showTripDialog: MutableState<Boolean>,
    private val viewModel: MainViewModel,
    private val pendingTripDeletion: MutableState<TripRecord?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        BrandCard("Viajes") {
            val openNewTrip =
                remember {
                    ManageScreenAddTripAction(editingTrip, showTripDialog)
                }
            ActionHeader("Viajes", openNewTrip)
            // An empty trip list shows a muted message instead of rows.
            if (state.trips.isEmpty()) {
                Text("No hay viajes en este espacio.", color = TextMuted)
            } else {
                state.trips.forEach { trip ->
                    SelectorRow(
                        title = trip.name,
                        subtitle = trip.baseCurrency,
                        selected = state.selectedTripId == trip.id,
                        onSelect = ManageScreenSelectTripAction(viewModel, trip),
                        onEdit = ManageScreenEditTripAction(trip, editingTrip, showTripDialog),
                        onDelete = ManageScreenDeleteTripAction(trip, pendingTripDeletion),
                    )
                    // Puts dividers only between rows; with three trips, they follow the first and
                    // second. The check uses equals, so an earlier trip equal to the last one also
                    // gets none.
                    if (trip != state.trips.last()) {
                        Divider(
                            modifier = Modifier.padding(vertical = 10.dp),
                            color = Line,
                        )
                    }
                }
            }
        }
    }
}
