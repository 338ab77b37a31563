/*
 * Forwards each search string unchanged to MainViewModel.updateSearchText.
 */
package com.syvilin.tabikakeandroid

class SearchTextHandler(
    private val viewModel: MainViewModel,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        viewModel.updateSearchText(text)
    }
}
