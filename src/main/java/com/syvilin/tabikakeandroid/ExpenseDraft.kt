/*
 * Holds expense input with the amount as raw text; defaults give an empty amount, EUR, today's
 * date and paid.
 */
package com.syvilin.tabikakeandroid

import java.time.LocalDate

data class ExpenseDraft(
    val amount: String = "", val currency: String = "EUR", val date: LocalDate = LocalDate.now(),
    val parentCategoryId: String = "", val subcategoryId: String = "", val note: String = "", val paid: Boolean = true,
)
