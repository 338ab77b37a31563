/*
 * Callback that asks the view model to set this member's role to MEMBER.
 */
package com.syvilin.tabikakeandroid

class SetMemberRoleAction(
    private val viewModel: MainViewModel,
    private val member: GroupMemberRecord,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateMemberRole(member, "MEMBER")
    }
}
