/*
 * Holds invite input, with the email empty and the role "MEMBER" by default.
 */
package com.syvilin.tabikakeandroid

data class InviteMemberDraft(
    val email: String = "",
    val role: String = "MEMBER"
)
