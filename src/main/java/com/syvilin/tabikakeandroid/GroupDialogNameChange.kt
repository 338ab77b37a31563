/*
 * Stores every new name string in the shared state as it is, with no trimming or checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class GroupDialogNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
