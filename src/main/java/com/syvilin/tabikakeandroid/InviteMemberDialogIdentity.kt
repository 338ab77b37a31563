package com.syvilin.tabikakeandroid

/**
 * Returns its input unchanged, for use wherever a String-to-String mapper is required.
 */
private object InviteMemberDialogIdentity : (String) -> String {
    override fun invoke(it: String) = it
}
