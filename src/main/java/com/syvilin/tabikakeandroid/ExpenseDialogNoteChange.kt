/*
 * Stores every new note string in the shared state as it is, with no checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ExpenseDialogNoteChange(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        note.value = it
    }
}
