/*
 * Adapts a String callback into MainViewModel.updateBaseUrlDraft for each URL.
 */
package com.syvilin.tabikakeandroid

class BaseUrlDraftUpdater(
    private val viewModel: MainViewModel
) : (String) -> Unit {
    override fun invoke(url: String) {
        viewModel.updateBaseUrlDraft(url)
    }
}
