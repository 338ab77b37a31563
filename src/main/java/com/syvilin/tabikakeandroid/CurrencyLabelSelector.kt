/*
 * Formats an option as code, middle dot, name; code EUR with name Euro gives "EUR · Euro".
 */
package com.syvilin.tabikakeandroid

object CurrencyLabelSelector : Function1<CurrencyOption, String> {
    override fun invoke(it: CurrencyOption): String = "${it.code} · ${it.name}"
}
