/*
 * Holds the whole screen state as one immutable value: auth form fields, loading and error flags,
 * loaded records, the current selection and the filters. Since every field is a val, a new state
 * is made by copying. The derived properties are recomputed on every read: id lookups for the
 * selected trip and group, a category tree, payment totals and a filtered, newest-first expense
 * list.
 */
package com.syvilin.tabikakeandroid

data class UiState(
    val authMode: LoginMode = LoginMode.LOGIN,
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val rememberCredentials: Boolean = false,
    val isLoading: Boolean = false,
    val isAuthenticated: Boolean = false,
    val hasLoadedAuthenticatedState: Boolean = false,
    val errorMessage: String? = null,
    val baseUrlDraft: String = "",
    val groups: List<GroupRecord> = emptyList(),
    val trips: List<TripRecord> = emptyList(),
    val categories: List<CategoryRecord> = emptyList(),
    val expenses: List<ExpenseRecord> = emptyList(),
    val members: List<GroupMemberRecord> = emptyList(),
    val currencies: List<CurrencyOption> = listOf(
        CurrencyOption("EUR", "Euro", true),
        CurrencyOption("USD", "Dolar estadounidense", true),
        CurrencyOption("KRW", "Won surcoreano", true),
        CurrencyOption("JPY", "Yen japones", true),
        CurrencyOption("GBP", "Libra esterlina", true),
        CurrencyOption("CNY", "Yuan chino", true)
    ),
    val selectedGroupId: String = "",
    val selectedTripId: String = "",
    val searchText: String = "",
    val categoryFilter: String = "",
    val selectedTab: MainTab = MainTab.VIAJE,
    val conversionPreview: ConversionPreview? = null
) {
    /**
     * Null when selectedTripId is empty or matches no loaded trip; if ids repeat, the first match
     * wins.
     */
    val selectedTrip: TripRecord?
        get() = trips.firstOrNull { it.id == selectedTripId }

    val selectedGroup: GroupRecord?
        get() = groups.firstOrNull { it.id == selectedGroupId }

    /**
     * Only two levels are built: a category whose parent is itself a child, or is missing from the
     * list, appears in no node. Both levels are sorted by name.
     */
    val categoryTree: List<CategoryTreeNode>
        get() = categories
            .filter { it.parentCategoryId == null }
            .sortedBy { it.name }
            .map { parent ->
                CategoryTreeNode(
                    parent,
                    categories
                        .filter { it.parentCategoryId == parent.id }
                        .sortedBy { it.name }
                )
            }

    /**
     * Order is total, paid, pending; expenses of 30 paid and 20 unpaid give (50.0, 30.0, 20.0).
     */
    val paymentSummary: Triple<Double, Double, Double>
        get() {
            val total = expenses.sumOf { it.amountBase }
            val paid = expenses.filter { it.paid }.sumOf { it.amountBase }
            val pending = total - paid
            return Triple(total, paid, pending)
        }

    val filteredExpenses: List<ExpenseRecord>
        get() = expenses.filter { expense ->
            val categoryId = expense.category?.parentCategory?.id ?: expense.category?.id.orEmpty()
            val matchesCategory = categoryFilter.isBlank() || categoryFilter == categoryId
            val searchable = listOf(
                expense.note.orEmpty(),
                expense.category?.name.orEmpty(),
                expense.category?.parentCategory?.name.orEmpty()
            ).joinToString(" ").lowercase()
            // Case-insensitive substring match over the space-joined text, so one query can span
            // the note and the category names.
            val matchesSearch = searchText.isBlank() || searchable.contains(searchText.lowercase())
            matchesCategory && matchesSearch
        }.sortedByDescending { it.date }
}
