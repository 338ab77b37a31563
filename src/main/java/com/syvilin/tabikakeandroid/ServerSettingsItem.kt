/*
 * Renders the server settings card for one lazy list item: a text field showing the draft URL and
 * a save button below it. Each recomposition builds a new BaseUrlDraftUpdater and
 * SaveBaseUrlAction around the same viewModel, so typing and saving both go through it.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Settings card for the server address. The field shows state.baseUrlDraft, the unsaved value;
 * SaveBaseUrlAction runs only when the button is pressed.
 */
class ServerSettingsItem(
    private val state: UiState,
    private val viewModel: MainViewModel,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        BrandCard(title = "Servidor") {
            // The field reads state.baseUrlDraft from a fixed UiState, so typed text appears only
            // after a new UiState holding it reaches a recomposed item.
            BrandTextField(
                value = state.baseUrlDraft,
                onValueChange = BaseUrlDraftUpdater(viewModel),
                label = "Base URL",
            )
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = SaveBaseUrlAction(viewModel),
                colors = ButtonDefaults.buttonColors(containerColor = Accent2),
                content = { Text("Guardar") },
            )
        }
    }
}
