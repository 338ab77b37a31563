/*
 * Pairs a membership id and role string with the member's ApiUser.
 */
package com.syvilin.tabikakeandroid

data class GroupMemberRecord(
    val id: String,
    val role: String,
    val user: ApiUser
)
