/*
 * Fetches the trips for the given group ID through the view model's API.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchTripsDeferred(groupId: String): List<TripRecord> {
    return api.fetchTrips(groupId)
}
