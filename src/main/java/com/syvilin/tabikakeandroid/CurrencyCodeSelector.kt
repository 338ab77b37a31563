/*
 * A stateless function object that returns only a CurrencyOption's code.
 */
package com.syvilin.tabikakeandroid

object CurrencyCodeSelector : Function1<CurrencyOption, String> {
    override fun invoke(it: CurrencyOption): String = it.code
}
