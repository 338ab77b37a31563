/*
 * Groups an amount in one currency with a converted amount, its rate and rate date.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class ConversionPreview(
    val currency: String,
    val amount: Double,
    val amountEur: Double,
    val rate: Double,
    val rateDate: LocalDate,
)
