/*
 * String callback that hands each value, unchanged, to the view model's updateName.
 */
package com.syvilin.tabikakeandroid

class LoginScreenUpdateName(private val viewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateName(value)
}
