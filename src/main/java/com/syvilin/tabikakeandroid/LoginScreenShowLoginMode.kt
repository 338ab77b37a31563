/*
 * No-argument callback that passes LoginMode.LOGIN to the view model's updateAuthMode on each
 * call.
 */
package com.syvilin.tabikakeandroid

class LoginScreenShowLoginMode(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() = viewModel.updateAuthMode(LoginMode.LOGIN)
}
