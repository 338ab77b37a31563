/*
 * Holds group-creation input, with the name empty and the currency "EUR" by default.
 */
package com.syvilin.tabikakeandroid

data class GroupDraft(
    val name: String = "",
    val baseCurrency: String = "EUR"
)
