package com.syvilin.tabikakeandroid

/**
 * Returns its input unchanged, for use wherever a String-to-String mapper is required.
 * A single shared instance serves every caller.
 */
object InviteMemberDialogIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
