/*
 * Shows a context card as a lazy list item with a group selector and a trip selector, each reading
 * its options and current selection from the state and reporting picks to the view model.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TripsContextItem(
    private val state: UiState,
    private val viewModel: MainViewModel
) {
    @Composable
    fun LazyItemScope.Item() {
        BrandCard("Contexto") {
            // Groups are matched to the current selection by id and shown by name.
            DropdownSelector(
                label = "Espacio",
                items = state.groups,
                selectedId = state.selectedGroupId,
                idOf = { it.id },
                labelOf = { it.name },
                onSelected = { viewModel.selectGroup(it) }
            )
            // Vertical gap between the two selectors inside the card.
            Spacer(Modifier.height(12.dp))
            // Trip options come straight from state.trips; this item does not filter them by the
            // selected group itself.
            DropdownSelector(
                label = "Viaje",
                items = state.trips,
                selectedId = state.selectedTripId,
                idOf = { it.id },
                labelOf = { it.name },
                onSelected = { viewModel.selectTrip(it) }
            )
        }
    }
}
