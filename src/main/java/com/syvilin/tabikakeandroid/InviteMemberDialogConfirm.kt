/*
 * Reads the email and role state when called and passes them to onConfirm as an InviteMemberDraft,
 * with no trimming or checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class InviteMemberDialogConfirm(
    private val onConfirm: (InviteMemberDraft) -> Unit,
    private val email: MutableState<String>,
    private val role: MutableState<String>,
) : () -> Unit {
    /**
     * The values are read at this moment, so later edits don't change a draft already sent.
     */
    override fun invoke() =
        onConfirm(
            InviteMemberDraft(
                email = email.value,
                role = role.value,
            ),
        )
}
