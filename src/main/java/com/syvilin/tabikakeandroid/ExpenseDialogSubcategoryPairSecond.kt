/*
 * Takes the second element of a string pair, so ("a", "b") gives "b".
 */
package com.syvilin.tabikakeandroid

object ExpenseDialogSubcategoryPairSecond : (Pair<String, String>) -> String {
    override fun invoke(it: Pair<String, String>) = it.second
}
