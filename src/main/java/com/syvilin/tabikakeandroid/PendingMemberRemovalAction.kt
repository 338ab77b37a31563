/*
 * Callback that marks a group member for removal by storing it in shared state; it removes nothing
 * itself.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class PendingMemberRemovalAction(
    private val member: GroupMemberRecord,
    private val pendingMemberRemoval: MutableState<GroupMemberRecord?>,
) : () -> Unit {
    override fun invoke() {
        pendingMemberRemoval.value = member
    }
}
