/*
 * Immutable trip carrying an id and groupId; every field must be passed, and either date may be
 * null.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class TripRecord(
    val id: String,
    val groupId: String,
    val name: String,
    val baseCurrency: String,
    val startDate: LocalDate?,
    val endDate: LocalDate?
)
