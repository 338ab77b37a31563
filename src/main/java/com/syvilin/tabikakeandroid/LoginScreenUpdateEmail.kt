/*
 * String callback that hands each value, unchanged, to the view model's updateEmail.
 */
package com.syvilin.tabikakeandroid

class LoginScreenUpdateEmail(private val viewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateEmail(value)
}
