/*
 * Joins code and name with a middle dot, so code EUR and name Euro give "EUR · Euro".
 */
package com.syvilin.tabikakeandroid

object ExpenseDialogCurrencyLabel : (CurrencyOption) -> String {
    override fun invoke(it: CurrencyOption) = "${it.code} · ${it.name}"
}
