package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

/**
 * Checks the chosen subcategory against the children of the newly chosen parent, so a
 * subcategory of the old parent does not stay chosen.
 */
class ExpenseDialogParentChange(
    private val categories: List<CategoryRecord>,
    private val parentId: MutableState<String>,
    private val subcategoryId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        parentId.value = it
        // Clear the subcategory when it is not a child of the new parent.
        if (categories.none { sub -> sub.id == subcategoryId.value && sub.parentCategoryId == it }) {
            subcategoryId.value = ""
        }
    }
}
