/*
 * Pairs a currency code with a name and a nullable tracked flag.
 */
package com.syvilin.tabikakeandroid

data class CurrencyOption(
    val code: String,
    val name: String,
    val tracked: Boolean?,
)
