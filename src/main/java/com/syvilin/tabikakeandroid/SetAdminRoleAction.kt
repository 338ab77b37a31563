/*
 * Callback that asks the view model to make this member ADMIN.
 */
package com.syvilin.tabikakeandroid

class SetAdminRoleAction(
    private val viewModel: MainViewModel,
    private val member: GroupMemberRecord,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateMemberRole(member, "ADMIN")
    }
}
