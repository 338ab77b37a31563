package com.syvilin.tabikakeandroid

/**
 * Returns the second element of the pair, unchanged.
 */
private object ExpenseDialogPairSecond : (Pair<String, String>) -> String {
    override fun invoke(it: Pair<String, String>) = it.second
}
