/*
 * Fetches expenses for the state's selected group and trip from the API.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchExpensesDeferred(state: UiState): List<ExpenseRecord> {
    return api.fetchExpenses(
        groupId = state.selectedGroupId,
        tripId = state.selectedTripId
    )
}
