/*
 * Supplies the login button's label as a RowScope composable. The text is picked from the
 * UiState's auth mode each time it composes.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class LoginScreenButtonLabel(
    private val state: UiState
) {
    @Composable
    fun RowScope.ButtonLabel() {
        Text(
            when {
                // Any mode other than LOGIN, such as REGISTER, falls to the account-creation
                // label.
                state.authMode == LoginMode.LOGIN -> "Entrar en Ruta Compartida"
                else -> "Crear cuenta"
            }
        )
    }
}
