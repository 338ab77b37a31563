/*
 * Shows the date held in shared state as a Text with the prefix "Fecha: ", formatted by
 * UiDateFormatter.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.LocalDate

class ExpenseDialogDateLabel(
    private val date: MutableState<LocalDate>,
) {
    /**
     * The state is read during composition, so any new date redraws this label.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text("Fecha: ${date.value.format(UiDateFormatter)}")
    }
}
