/*
 * Saves a group draft through the API, updating the edited group or creating a new one, then
 * stores the result in the UI state's group list, which stays sorted by name.
 */
package com.syvilin.tabikakeandroid

internal suspend fun MainViewModel.persistGroup(draft: GroupDraft, editing: GroupRecord?) {
    // A blank name fails here, before any API call is made.
    if (draft.name.isBlank()) throw IllegalArgumentException("El nombre del espacio es obligatorio.")
    if (editing != null) {
        val updated = api.updateGroup(editing.id, draft)
        _uiState.value = _uiState.value.copy(groups = _uiState.value.groups.map { if (it.id == editing.id) updated else it }.sortedBy { it.name })
    } else {
        val created = api.createGroup(draft)
        // A newly created group becomes the selected group, so its trips are reloaded next.
        _uiState.value = _uiState.value.copy(groups = (_uiState.value.groups + created).sortedBy { it.name }, selectedGroupId = created.id)
        refreshTrips()
    }
}
