/*
 * Immutable value holding a user's id, name and email strings.
 */
package com.syvilin.tabikakeandroid

data class ApiUser(
    val id: String,
    val name: String,
    val email: String
)
