/*
 * Holds an expense with its original and base amounts, exchange rate, optional trip, category and
 * attached tickets.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class ExpenseRecord(
    val id: String,
    val groupId: String,
    val tripId: String?,
    val userId: String,
    val categoryId: String?,
    val amount: Double,
    val currency: String,
    val amountBase: Double,
    val rate: Double,
    val rateDate: LocalDate?,
    val date: LocalDate,
    val note: String?,
    val paid: Boolean,
    val category: ExpenseCategoryReference?,
    val tickets: List<TicketRecord>,
)
