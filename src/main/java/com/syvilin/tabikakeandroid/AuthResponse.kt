/*
 * Pairs an ApiUser with a token string in one immutable value.
 */
package com.syvilin.tabikakeandroid

data class AuthResponse(
    val user: ApiUser,
    val token: String
)
