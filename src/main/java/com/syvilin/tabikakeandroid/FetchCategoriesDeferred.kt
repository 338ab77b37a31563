/*
 * Fetches categories for the state's selected group and trip from the API.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchCategoriesDeferred(state: UiState): List<CategoryRecord> {
    return api.fetchCategories(
        groupId = state.selectedGroupId,
        tripId = state.selectedTripId
    )
}
