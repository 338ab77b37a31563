/*
 * Boolean callback that hands each value to the view model's updateRememberCredentials.
 */
package com.syvilin.tabikakeandroid

class LoginScreenUpdateRememberCredentials(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.updateRememberCredentials(value)
}
