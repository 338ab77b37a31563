/*
 * No-argument callback that passes LoginMode.REGISTER to the view model's updateAuthMode on each
 * call.
 */
package com.syvilin.tabikakeandroid

class LoginScreenShowRegisterMode(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() = viewModel.updateAuthMode(LoginMode.REGISTER)
}
