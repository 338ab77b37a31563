/*
 * Stores every new email string in the shared state as it is, with no format checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class InviteMemberDialogEmailChange(
    private val email: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it
    }
}
