/*
 * String callback that hands each value, unchanged, to the view model's updatePassword.
 */
package com.syvilin.tabikakeandroid

class LoginScreenUpdatePassword(private val viewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updatePassword(value)
}
