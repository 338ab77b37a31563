/*
 * Takes the first element of a string pair, so ("a", "b") gives "a".
 */
package com.syvilin.tabikakeandroid

object ExpenseDialogSubcategoryPairFirst : (Pair<String, String>) -> String {
    override fun invoke(it: Pair<String, String>) = it.first
}
