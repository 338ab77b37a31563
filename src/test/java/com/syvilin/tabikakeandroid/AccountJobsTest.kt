/*
 * Drives MainActivity against StubTravelServer through AppTestBase to check the account flows.
 * These are registering, logging in with and without remembered credentials, losing the session on
 * logout or on a token the server rejects, and repointing the app with the base URL setting. Each
 * test seeds state through api or store, launches the activity, acts through visible labels, then
 * checks both the screen and what SessionStore holds.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1-5: register, log in (remembered or not), stay logged in, log out, a 401, the base URL. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTestBase() {
    private fun registerAna() = runBlocking { api.register("Ana", "ana@example.com", "secreto1") }

    @Test
    fun registerCreatesTheAccountAndOpensTheMainScreen() {
        launch()
        click("Registrarse")
        type("Nombre", "Ana")
        type("Email", "ana@example.com")
        type("Password", "secreto1")
        click("Crear cuenta")
        waitText("Contexto")
        assertEquals("Ana", runBlocking { api.login("ana@example.com", "secreto1") }.user.name)
    }

    @Test
    fun loginWithRememberKeepsTheCredentials() {
        registerAna()
        launch()
        // The capital A is why the later check expects a lowercased remembered email.
        type("Email", "Ana@example.com")
        type("Password", "secreto1")
        // The only toggleable node on the login screen is taken as the remember switch; onNode
        // fails if more than one node matches.
        compose.onNode(isToggleable()).performClick()
        // Matched by the Entrar en prefix plus a click action, so plain text holding the same
        // words is not picked.
        compose.onNode(hasText("Entrar en", substring = true) and hasClickAction()).performClick()
        waitText("Contexto")
        assertTrue(store.hasRememberedCredentials())
        assertEquals("ana@example.com", store.rememberedEmail)
    }

    @Test
    fun rememberedCredentialsLogIn() {
        registerAna()
        store.saveRememberedCredentials("ana@example.com", "secreto1")
        launch()
        click("Entrar con credenciales guardadas")
        waitText("Contexto")
    }

    @Test
    fun sessionSurvivesARestartAndEndsOnLogoutOrA401() {
        seed { createGroup(GroupDraft("Amigos")) }
        launch()
        waitText("Espacio: Amigos")
        tab("Ajustes")
        click("Cerrar sesion")
        waitText("Entrar en")
        assertNull(store.token)
        // Closing the activity and planting a token the server never issued checks that a restart
        // with a rejected token goes back to login and clears it.
        scenario.close()
        store.token = "caducado"
        launch()
        waitText("Entrar en")
        assertNull(store.token)
    }

    @Test
    fun baseUrlSettingPointsTheAppAtTheServer() {
        seed { createGroup(GroupDraft("Amigos")) }
        // Starts the app at a different address from the server's, so the space can only appear
        // after the new Base URL is saved.
        store.baseUrl = "http://127.0.0.1:1"
        launch()
        tab("Ajustes")
        type("Base URL", server.baseUrl)
        click("Guardar")
        tab("Viaje")
        waitText("Espacio: Amigos")
        assertEquals(server.baseUrl, store.baseUrl)
    }
}
