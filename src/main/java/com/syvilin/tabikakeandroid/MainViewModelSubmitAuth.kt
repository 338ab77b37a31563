/*
 * Logs in or registers depending on the auth mode and stores the returned token. It then saves or
 * clears the remembered credentials, resets the form fields, marks the user as authenticated and
 * reloads all data.
 */
package com.syvilin.tabikakeandroid

internal suspend fun MainViewModel.submitAuth(state: UiState) {
    val response = when (state.authMode) {
        LoginMode.LOGIN -> api.login(email = state.email.trim(), password = state.password)
        LoginMode.REGISTER -> api.register(name = state.name.trim(), email = state.email.trim(), password = state.password)
    }

    sessionStore.token = response.token
    if (state.rememberCredentials) {
        sessionStore.saveRememberedCredentials(email = state.email.trim(), password = state.password)
    } else {
        sessionStore.clearRememberedCredentials()
    }

    // The email stays in the form only when credentials are remembered, trimmed and lowercased the
    // same way SessionStore saves it.
    _uiState.value = _uiState.value.copy(
        name = "",
        email = if (state.rememberCredentials) state.email.trim().lowercase() else "",
        password = "",
        isAuthenticated = true,
        isLoading = false,
    )
    refreshAll()
}
