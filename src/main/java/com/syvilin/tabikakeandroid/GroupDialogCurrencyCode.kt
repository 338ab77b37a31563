/*
 * Maps a currency option to its code alone, and one shared instance serves every caller.
 */
package com.syvilin.tabikakeandroid

object GroupDialogCurrencyCode : (CurrencyOption) -> String {
    override fun invoke(it: CurrencyOption) = it.code
}
