/*
 * No-argument callback that forwards each call, unchanged, to the view model's submitAuth.
 */
package com.syvilin.tabikakeandroid

class LoginScreenSubmitAuth(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() = viewModel.submitAuth()
}
