/*
 * Distinguishes the login flow from the register flow with two constants.
 */
package com.syvilin.tabikakeandroid

enum class LoginMode {
    LOGIN,
    REGISTER
}
