/*
 * Sets the UI state's conversion preview for an expense draft by asking the API to convert its
 * amount, currency and date.
 */
package com.syvilin.tabikakeandroid

internal suspend fun MainViewModel.loadConversionPreview(draft: ExpenseDraft) {
    // Whitespace-only amounts count as blank, so the preview is cleared without calling the API.
    if (draft.amount.isBlank()) {
        _uiState.value = _uiState.value.copy(
            conversionPreview = null
        )
        return
    }

    val preview = api.previewConversion(
        // Accept a comma as the decimal separator
        amount = draft.amount.replace(",", "."),
        currency = draft.currency,
        date = draft.date
    )
    // If the API call throws, this line is skipped and the previous preview stays.
    _uiState.value = _uiState.value.copy(
        conversionPreview = preview
    )
}
