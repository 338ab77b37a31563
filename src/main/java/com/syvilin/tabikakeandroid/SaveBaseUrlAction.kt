/*
 * Adapts a no-argument callback into MainViewModel.saveBaseUrl on each call.
 */
package com.syvilin.tabikakeandroid

class SaveBaseUrlAction(
    private val viewModel: MainViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.saveBaseUrl()
    }
}
