/*
 * Callback that opens the invite dialog by setting its shared flag to true.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class ShowInviteDialogAction(
    private val showInviteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInviteDialog.value = true
    }
}
