/*
 * Covers the Viaje and Informes tabs with seeded expenses. It checks the list order and trip
 * summary, the search and category filters carrying into reports, an expense with a picked ticket
 * photo, a foreign-currency conversion and the report breakdowns. Order on screen is checked by
 * comparing node bounds. The ticket picker's result is fed back through Robolectric's shadow
 * activity, since no real picker runs.
 */
package com.syvilin.tabikakeandroid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 10-14: the expense list, search and filter, expenses with a ticket, conversion, reports. */
@RunWith(RobolectricTestRunner::class)
class TripJobsTest : AppTestBase() {
    /** Pizza (Comida, paid, 1 March) and the newer Taxi (Transporte, pending, 4 March). */
    private fun seedExpenses() {
        // The screens are expected to show 30, 70 and 100.00 EUR in total for these two expenses.
        val (group, trip) = seedTrip()
        seed {
            val comida = createCategory(group.id, trip.id, CategoryDraft("Comida"))
            val transporte = createCategory(group.id, trip.id, CategoryDraft("Transporte"))
            createExpense(group.id, trip.id, ExpenseDraft("30", "EUR", LocalDate.of(2026, 3, 1), comida.id, note = "Pizza", paid = true))
            createExpense(group.id, trip.id, ExpenseDraft("70", "EUR", LocalDate.of(2026, 3, 4), transporte.id, note = "Taxi", paid = false))
        }
    }

    @Test
    fun expensesAreListedNewestFirstUnderTheTripSummary() {
        seedExpenses()
        launch()
        waitFor(hasText("100.00 EUR"))
        scrollTo("Pizza")
        waitText("Taxi")
        // A smaller top means higher on screen, so the later Taxi sits above Pizza.
        assertTrue(bounds("Taxi").top < bounds("Pizza").top)
    }

    @Test
    fun searchAndCategoryFilterNarrowTheList() {
        seedExpenses()
        launch()
        // Upper-case TAXI still finds the Taxi note.
        type("Buscar por nota o categoria", "TAXI")
        scrollTo("Taxi")
        tab("Informes")
        // Reports follow the list's search: only the 70 EUR taxi counts and the 100 EUR total is
        // gone.
        waitFor(hasText("70.00 EUR"))
        waitFor(hasText("100.00 EUR"), present = false)
        tab("Viaje")
        // Search is cleared first, so only the category filter narrows the list to Pizza.
        type("Buscar por nota o categoria", "")
        choose("Categoria", "📁 Comida")
        scrollTo("Pizza")
        tab("Informes")
        waitFor(hasText("30.00 EUR"))
        waitFor(hasText("100.00 EUR"), present = false)
    }

    @Test
    fun expenseWithATicketIsAddedEditedAndDeleted() {
        val (group, trip) = seedTrip()
        launch()
        click("Nuevo gasto")
        type("Importe", "12,50")
        type("Nota", "Cena")
        click("Elegir ticket")
        // A temp file with three known bytes, later compared with the copy the server stored.
        val photo = File.createTempFile("ticket", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        scenario.onActivity {
            val activity = shadowOf(it)
            // Answers the picker that Elegir ticket started with a file Uri, as the system picker
            // would.
            activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        waitText("Cambiar ticket")
        click("Guardar")
        scrollTo("Tickets: 1")
        val saved = seed { fetchExpenses(group.id, trip.id) }.single()
        assertEquals(12.5, saved.amount, 0.0)
        // The server's stored file path is read directly, since test and server share one process.
        assertArrayEquals(byteArrayOf(1, 2, 3), File(saved.tickets.single().filePath).readBytes())
        clickDescription("Editar gasto")
        type("Nota", "Cena larga")
        click("Guardar")
        scrollTo("Cena larga")
        clickDescription("Eliminar gasto")
        click("Eliminar")
        scrollTo("No hay gastos.")
    }

    @Test
    fun foreignAmountShowsItsConversionAndTheSumsOfAYenTripStayInEuros() {
        seedTrip("JPY")
        launch()
        click("Nuevo gasto")
        type("Importe", "100")
        choose("Moneda", "USD · Dolar estadounidense")
        // 100 / 1.1520 = 86.805..., shown rounded as 86.81 EUR.
        waitText("100.00 USD = 86.81 EUR (tipo 1.1520 del 01/07/2026)")
        click("Guardar")
        // Although the trip is in JPY, the list shows the expense in euros.
        waitFor(hasText("86.81 EUR"))
    }

    @Test
    fun reportsSumTheFilteredExpensesByCategoryDayAndPayment() {
        seedExpenses()
        launch()
        tab("Informes")
        waitFor(hasText("100.00 EUR"))
        waitFor(hasText("70.00 EUR"))
        scrollTo("Transporte")
        waitText("Comida")
        scrollTo("04/03/2026")
        // Days are laid out left to right, oldest first.
        assertTrue(bounds("01/03/2026").left < bounds("04/03/2026").left)
        scrollTo("Estado de cobro")
    }
}
