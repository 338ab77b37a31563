package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

/**
 * The subcategories list is fixed when this object is built, so every change checks against that
 * same list.
 */
private class ExpenseDialogParentChange(
    private val subcategories: List<CategoryRecord>,
    private val parentId: MutableState<String>,
    private val subcategoryId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        parentId.value = it
        // Clear the subcategory when it is not among the given subcategories.
        if (subcategories.none { sub -> sub.id == subcategoryId.value }) {
            subcategoryId.value = ""
        }
    }
}
