/*
 * Immutable trip fields, each with a default: base currency "EUR" and both dates null.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class TripDraft(
    val name: String = "",
    val baseCurrency: String = "EUR",
    val startDate: LocalDate? = null,
    val endDate: LocalDate? = null
)
