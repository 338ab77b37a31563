/*
 * Reads the name and currency state when called and passes them to onConfirm as a GroupDraft, with
 * no trimming or checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class GroupDialogConfirm(
    private val onConfirm: (GroupDraft) -> Unit,
    private val name: MutableState<String>,
    private val currency: MutableState<String>,
) : () -> Unit {
    /**
     * Later edits to the state don't change a draft already sent.
     */
    override fun invoke() =
        onConfirm(
            GroupDraft(
                name = name.value,
                baseCurrency = currency.value,
            ),
        )
}
