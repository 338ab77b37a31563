/*
 * Plain JVM tests of the logic the screens rely on: JsonParsers reading server JSON, and UiState's
 * derived category tree, payment summary and filtered expense list. They also cover the expense
 * dialog's parent-change helper and CategoryCatalog's icon and colour fallbacks. Small builders
 * fill the many record fields with fixed values, so each test names only what it checks.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.mutableStateOf
import java.time.LocalDate
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on: JsonParsers, UiState's derived lists, CategoryCatalog. */
class RulesTest {
    private fun category(id: String, name: String, parent: String? = null) =
        CategoryRecord(id, "g", "t", parent, name, null, null)

    /**
     * amountBase is reused as amount with rate 1.0 and currency EUR, so every sum in these tests
     * reads directly in euros.
     */
    private fun expense(id: String, amountBase: Double, paid: Boolean, date: String, note: String? = null, category: ExpenseCategoryReference? = null) =
        ExpenseRecord(id, "g", "t", "u", category?.id, amountBase, "EUR", amountBase, 1.0, null, LocalDate.parse(date), note, paid, category, emptyList())

    @Test
    fun parseDateReadsEachFormAndRejectsTheRest() {
        // Surrounding spaces are accepted, and a timestamp with an offset is cut down to its date.
        assertEquals(LocalDate.of(2026, 3, 5), JsonParsers.parseDate(" 2026-03-05 "))
        assertEquals(LocalDate.of(2026, 3, 5), JsonParsers.parseDate("2026-03-05T23:30:00+02:00"))
        assertNull(JsonParsers.parseDate("   "))
        // A day-first form is not read and gives null rather than throwing.
        assertNull(JsonParsers.parseDate("05/03/2026"))
    }

    @Test
    fun expensesTakeDecimalCommasAndBlankNotesBecomeNull() {
        // Amount and rate arrive as strings with decimal commas, the note is only spaces, and no
        // tickets key is sent.
        val json = JSONObject(
            """{"expenses":[{"id":"e1","groupId":"g","userId":"u","amount":"12,50","currency":"USD",
            "amountBase":11.5,"rate":"0,92","date":"2026-03-05","note":"  ","paid":true,
            "category":{"id":"c2","name":"Cena","parentCategory":{"id":"c1","name":"Comida"}}}]}""",
        )
        val expense = JsonParsers.parseExpenses(json).single()
        assertEquals(12.5, expense.amount, 0.0)
        assertEquals(0.92, expense.rate, 0.0)
        assertNull(expense.note)
        assertEquals("c1", expense.category?.parentCategory?.id)
        // A missing tickets array parses as an empty list.
        assertEquals(emptyList<TicketRecord>(), expense.tickets)
    }

    @Test
    fun missingRequiredKeysAndWrappersThrow() {
        val group = JSONObject("""{"id":"g1","name":"Casa","baseCurrency":"EUR"}""")
        // A single group must come wrapped under its key; the same object unwrapped throws.
        assertEquals("Casa", JsonParsers.parseGroupEnvelope(JSONObject().put("group", group)).name)
        assertThrows { JsonParsers.parseGroupEnvelope(group) }
        assertThrows { JsonParsers.parseGroups(JSONObject()) }
        assertThrows { JsonParsers.parseTripEnvelope(JSONObject("""{"trip":{"id":"t1","groupId":"g1","name":"Roma"}}""")) }
        // A non-numeric rate must fail, which is why the helper accepts NumberFormatException as
        // well as JSONException.
        assertThrows { JsonParsers.parseConversion(JSONObject("""{"currency":"USD","amount":1,"amountEur":1,"rate":"x","rateDate":"2026-01-01"}""")) }
    }

    private fun assertThrows(block: () -> Unit) {
        // When nothing is thrown, thrown is null, so the check fails and the message shows null.
        val thrown = runCatching(block).exceptionOrNull()
        assertTrue("expected a parse failure, got $thrown", thrown is JSONException || thrown is NumberFormatException)
    }

    @Test
    fun categoryTreeKeepsTwoLevelsSortedByName() {
        // Postre is a grandchild through Cena and Huerfana points at a missing parent, so neither
        // appears. Roots and children are each sorted by name, giving Comida before Transporte and
        // Almuerzo before Cena.
        val state = UiState(
            categories = listOf(
                category("c3", "Transporte"), category("c1", "Comida"),
                category("c5", "Cena", "c1"), category("c4", "Almuerzo", "c1"),
                category("c6", "Postre", "c5"), category("c7", "Huerfana", "gone"),
            ),
        )
        assertEquals(listOf("Comida", "Transporte"), state.categoryTree.map { it.category.name })
        assertEquals(listOf("Almuerzo", "Cena"), state.categoryTree.first().children.map { it.name })
    }

    @Test
    fun paymentSummaryAndFiltersUseBaseAmounts() {
        val dinner = ExpenseCategoryReference("c2", "Cena", null, null, "c1", ParentCategoryReference("c1", "Comida", null, null))
        val taxi = ExpenseCategoryReference("c3", "Taxi", null, null, null, null)
        val state = UiState(
            expenses = listOf(
                expense("e1", 30.0, true, "2026-03-01", "Pizza", dinner),
                expense("e2", 70.0, false, "2026-03-09", "Aeropuerto", taxi),
                expense("e3", 5.0, false, "2026-03-05"),
            ),
        )
        // Total 30 + 70 + 5 = 105, paid 30 from e1 only, pending 70 + 5 = 75, all taken from
        // amountBase.
        assertEquals(Triple(105.0, 30.0, 75.0), state.paymentSummary)
        // With no filter the list is newest date first: e2, then e3, then e1.
        assertEquals(listOf("e2", "e3", "e1"), state.filteredExpenses.map { it.id })
        // Filtering by the parent c1 keeps e1 even though its own category is the child c2.
        assertEquals(listOf("e1"), state.copy(categoryFilter = "c1").filteredExpenses.map { it.id })
        // COMIDA matches the parent category name of e1 despite the case difference.
        assertEquals(listOf("e1"), state.copy(searchText = "COMIDA").filteredExpenses.map { it.id })
        // Search spans the note and category names, here pizza from the note and cena from the
        // category.
        assertEquals(listOf("e1"), state.copy(searchText = "pizza cena").filteredExpenses.map { it.id })
        // Search and category filter combine: each passes a different expense, so none passes
        // both.
        assertEquals(emptyList<String>(), state.copy(searchText = "pizza", categoryFilter = "c3").filteredExpenses.map { it.id })
    }

    @Test
    fun parentChangeClearsOnlyASubcategoryOfTheOldParent() {
        val parentId = mutableStateOf("c1")
        val subcategoryId = mutableStateOf("c5")
        val change = ExpenseDialogParentChange(listOf(category("c1", "Comida"), category("c5", "Cena", "c1"), category("c3", "Taxi")), parentId, subcategoryId)
        // Keeping c1 as parent leaves c5 alone; moving to c3 sets the new parent and empties the
        // subcategory, since Cena is not under Taxi.
        change("c1")
        assertEquals("c5", subcategoryId.value)
        change("c3")
        assertEquals(listOf("c3", ""), listOf(parentId.value, subcategoryId.value))
    }

    @Test
    fun catalogResolvesIconsAndColours() {
        // A non-blank icon is trimmed and wins; blank or null falls back by name, matched
        // case-sensitively, since vuelos gets the folder default.
        assertEquals("🍕", CategoryCatalog.resolvedIcon("Vuelos", " 🍕 "))
        assertEquals("✈️", CategoryCatalog.resolvedIcon("Vuelos", " "))
        assertEquals("📁", CategoryCatalog.resolvedIcon("vuelos", null))
        // A given colour is trimmed and uppercased; otherwise Vuelos gets its own colour and an
        // unknown name a general default.
        assertEquals("#ABC", CategoryCatalog.resolvedColorHex("Vuelos", " #abc"))
        assertEquals("#4361EE", CategoryCatalog.resolvedColorHex("Vuelos", ""))
        assertEquals("#5A189A", CategoryCatalog.resolvedColorHex("Otra", null))
    }
}
