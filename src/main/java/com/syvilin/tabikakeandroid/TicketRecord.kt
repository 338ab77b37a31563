/*
 * Links a ticket file to an expense, with optional OCR text, merchant, total and date.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class TicketRecord(
    val id: String,
    val expenseId: String,
    val filePath: String,
    val ocrText: String?,
    val merchant: String?,
    val total: Double?,
    val date: LocalDate?,
)
