/*
 * Calls MainViewModel directly, with no screen, to check the validation messages it sets before
 * any request. It also checks SessionStore's rules for remembered credentials, logout and the base
 * URL. errorAfter runs an action, drains the main looper, then reads and clears the error, so each
 * assertion starts with none.
 */
package com.syvilin.tabikakeandroid

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainViewModel's checks before any server call, and SessionStore's rules. */
@RunWith(RobolectricTestRunner::class)
class ViewModelChecksTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        app = ApplicationProvider.getApplicationContext()
    }

    private fun MainViewModel.errorAfter(action: MainViewModel.() -> Unit): String? {
        action()
        // Idling the main looper lets work the action posted to the main thread finish before the
        // error is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing after reading keeps one check's message from leaking into the next.
        return uiState.value.errorMessage.also { clearError() }
    }

    @Test
    fun authChecksNeedEmailPasswordAndANameOfTwoLetters() {
        val viewModel = MainViewModel(app)
        // Only the email is set, so the missing password triggers the message.
        assertEquals("Email y password son obligatorios.", viewModel.errorAfter { updateEmail("ana@example.com"); submitAuth() })
        // Nothing was saved in this test, so there are no credentials to use.
        assertEquals("No hay credenciales guardadas.", viewModel.errorAfter { loginWithRememberedCredentials() })
        assertEquals("El nombre debe tener al menos 2 caracteres.", viewModel.errorAfter {
            // The name is trimmed before its length is checked: " A " counts as one letter, below
            // the two needed.
            updateAuthMode(LoginMode.REGISTER); updatePassword("secreto"); updateName(" A ")
            submitAuth()
        })
    }

    @Test
    fun recordChecksRejectBlankNamesBadAmountsAndEmailsWithoutAt() {
        val viewModel = MainViewModel(app)
        // The selection check comes before the name check: a valid trip name still fails with no
        // space selected.
        assertEquals("Selecciona un espacio.", viewModel.errorAfter { saveTrip(TripDraft(name = "Roma"), null) })
        assertEquals("Selecciona un viaje.", viewModel.errorAfter { saveExpense(ExpenseDraft(amount = "5"), null, null) })
        // Setting _uiState directly fakes a selected space and trip, so the next calls reach their
        // field checks.
        viewModel._uiState.value = viewModel.uiState.value.copy(selectedGroupId = "g1", selectedTripId = "t1")
        assertEquals("El nombre del espacio es obligatorio.", viewModel.errorAfter { saveGroup(GroupDraft(name = " "), null) })
        assertEquals("El nombre del viaje es obligatorio.", viewModel.errorAfter { saveTrip(TripDraft(name = " "), null) })
        assertEquals("El nombre de la categoria es obligatorio.", viewModel.errorAfter { saveCategory(CategoryDraft(name = ""), null) })
        assertEquals("El importe no es valido.", viewModel.errorAfter { saveExpense(ExpenseDraft(amount = "12,5x"), null, null) })
        assertEquals("El email no es valido.", viewModel.errorAfter { inviteMember(InviteMemberDraft(email = "ana.example.com")) })
    }

    @Test
    fun rememberedCredentialsComeInPairsAndOutliveLogout() {
        val store = SessionStore(app)
        store.rememberedEmail = "ana@example.com"
        // An email alone does not count; a saved password is needed too.
        assertFalse(store.hasRememberedCredentials())
        // The email is trimmed and lowercased on save.
        store.saveRememberedCredentials(" Ana@Example.com ", "secreto")
        assertTrue(store.hasRememberedCredentials())
        assertEquals("ana@example.com", store.rememberedEmail)
        store.token = "t"
        store.baseUrl = " http://127.0.0.1:9/ "
        store.logout()
        assertNull(store.token)
        // A new SessionStore on the same app still sees them, so they are stored persistently and
        // logout leaves them.
        assertTrue(SessionStore(app).hasRememberedCredentials())
        // Only surrounding spaces are removed from the base URL; the trailing slash stays.
        assertEquals("http://127.0.0.1:9/", store.baseUrl)
        store.clearRememberedCredentials()
        assertFalse(store.hasRememberedCredentials())
    }
}
