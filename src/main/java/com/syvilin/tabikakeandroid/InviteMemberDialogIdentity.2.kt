package com.syvilin.tabikakeandroid

/**
 * Returns its input unchanged; a single shared instance serves every caller.
 */
private object InviteMemberDialogIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
