/*
 * Exercises the Gestion tab end to end: spaces, members, trips and categories are created, edited
 * and deleted through the app's dialogs. Buttons are found by content descriptions such as Agregar
 * a, Editar or Eliminar followed by the section or item name. Some tests then read the server back
 * through seed, which reuses the stored token, to confirm what the app sent.
 */
package com.syvilin.tabikakeandroid

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 6-9 in the Gestion tab: spaces, members, trips, categories. */
@RunWith(RobolectricTestRunner::class)
class ManageJobsTest : AppTestBase() {
    @Test
    fun spacesAreCreatedEditedAndDeleted() {
        // An empty seed only registers Ana and stores her token, so the app opens logged in with
        // no spaces.
        seed { }
        launch()
        tab("Gestion")
        clickDescription("Agregar a Espacios")
        type("Nombre del espacio", "Amigos")
        choose("Moneda base", "USD · Dolar estadounidense")
        click("Guardar")
        clickDescription("Editar Amigos")
        type("Nombre del espacio", "Familia")
        click("Guardar")
        waitText("Familia")
        // seed reuses the stored token instead of registering again, so fetchGroups returns what
        // the app created for Ana.
        assertEquals(listOf("Familia" to "USD"), seed { fetchGroups() }.map { it.name to it.baseCurrency })
        clickDescription("Eliminar Familia")
        click("Eliminar")
        waitText("No hay espacios todavia.")
    }

    @Test
    fun membersAreInvitedPromotedAndRemoved() {
        seed {
            // Luis must exist on the server before he can be invited by email; his returned
            // session is ignored, so Ana's token stays stored.
            register("Luis", "luis@example.com", "secreto1")
            createGroup(GroupDraft("Amigos"))
        }
        launch()
        tab("Gestion")
        clickDescription("Agregar a Miembros")
        type("Email del miembro", "luis@example.com")
        click("Invitar")
        waitText("luis@example.com · MEMBER")
        click("Hacer admin")
        waitText("luis@example.com · ADMIN")
        clickDescription("Eliminar Luis")
        click("Eliminar")
        waitText("luis@example.com", present = false)
    }

    @Test
    fun tripsAreCreatedEditedSelectedAndDeleted() {
        seed { createGroup(GroupDraft("Amigos")) }
        launch()
        tab("Gestion")
        clickDescription("Agregar a Viajes")
        type("Nombre del viaje", "Roma")
        choose("Moneda del viaje", "JPY · Yen japones")
        click("Guardar")
        clickDescription("Editar Roma")
        type("Nombre del viaje", "Tokio")
        click("Guardar")
        waitText("Tokio")
        tab("Viaje")
        waitText("Viaje: Tokio")
        waitText("JPY")
        tab("Gestion")
        clickDescription("Eliminar Tokio")
        click("Eliminar")
        waitText("No hay viajes en este espacio.")
    }

    @Test
    fun categoriesGetAParentIconAndColourAndGoWithTheirParent() {
        val (group, trip) = seedTrip()
        launch()
        tab("Gestion")
        // Both categories start as top-level entries, shown with the default folder icon.
        for (name in listOf("Comida", "Cena")) {
            clickDescription("Agregar a Categorias")
            type("Nombre de la categoria", name)
            click("Guardar")
            waitText("📁 $name")
        }
        clickDescription("Editar Cena")
        choose("Categoria padre", "📁 Comida")
        choose("Icono", "🚗")
        type("Color (#RRGGBB)", "#2A9D8F")
        click("Guardar")
        waitText("🚗 Cena")
        val cena = seed { fetchCategories(group.id, trip.id) }.single { it.name == "Cena" }
        assertEquals(listOf("🚗", "#2A9D8F"), listOf(cena.icon, cena.color))
        // Deleting Comida after Cena became its child removes both, as the empty list on screen
        // and from the server shows.
        clickDescription("Eliminar Comida")
        click("Eliminar")
        waitText("No hay categorias en este viaje.")
        assertEquals(emptyList<CategoryRecord>(), seed { fetchCategories(group.id, trip.id) })
    }
}
