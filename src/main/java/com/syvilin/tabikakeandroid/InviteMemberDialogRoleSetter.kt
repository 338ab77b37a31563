/*
 * Turns a Compose MutableState into a (String) -> Unit callback, so each call overwrites the held
 * role with the given value.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class InviteMemberDialogRoleSetter(
    private val role: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        role.value = value
    }
}
