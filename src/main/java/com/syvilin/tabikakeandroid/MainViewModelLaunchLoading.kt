/*
 * Runs a suspend block and turns any thrown Exception into the UI state's error message instead of
 * rethrowing it.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.launchLoading(
    silent: Boolean,
    block: suspend () -> Unit
) {
    // Silent runs leave isLoading and any earlier error message untouched.
    if (!silent) {
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
    }
    try {
        block()
    } catch (error: Exception) {
        _uiState.value = _uiState.value.copy(
            errorMessage = error.message ?: "Error desconocido."
        )
    } finally {
        // The state is re-read here, so changes made inside the block are kept, and loading ends
        // even after a failure.
        if (!silent) {
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }
}
