/*
 * Holds the app's screen state in one immutable UiState flow, and runs every auth, loading and
 * create/update/delete action against TravelApi, using SessionStore for the token, remembered
 * credentials and base URL. Most actions go through launchLoading, which runs a suspend block in
 * viewModelScope, switches the loading flag and turns thrown exceptions into an error message.
 * Exceptions whose message contains 401 log the user out instead. Data loads cascade: groups and
 * currencies lead to trips and members for the selected group, and those lead to categories and
 * expenses for the selected trip. Each later step reads the selection that the earlier step wrote
 * into state.
 */
package com.syvilin.tabikakeandroid

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val sessionStore = SessionStore(application)
    internal val api = TravelApi(sessionStore)
    /**
     * Seeded from SessionStore, so a stored non-blank token starts the screen as authenticated
     * before any network call, and remembered credentials prefill the email field.
     */
    internal val _uiState = MutableStateFlow(
        UiState(
            isAuthenticated = !sessionStore.token.isNullOrBlank(),
            rememberCredentials = sessionStore.hasRememberedCredentials(),
            email = sessionStore.rememberedEmail.orEmpty(),
            baseUrlDraft = sessionStore.baseUrl,
        ),
    )
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        // Runs on construction, so a saved session starts loading data as soon as the ViewModel
        // exists.
        bootstrap()
    }

    /**
     * Read-modify-write on the current value; it is not atomic, so concurrent coroutines that both
     * mutate can overwrite each other's fields.
     */
    private inline fun mutate(transform: UiState.() -> UiState) {
        _uiState.value = _uiState.value.transform()
    }

    fun updateAuthMode(mode: LoginMode) = mutate { copy(authMode = mode) }

    fun updateName(value: String) = mutate { copy(name = value) }

    fun updateEmail(value: String) = mutate { copy(email = value) }

    fun updatePassword(value: String) = mutate { copy(password = value) }

    fun updateRememberCredentials(value: Boolean) = mutate { copy(rememberCredentials = value) }

    fun updateSearchText(value: String) = mutate { copy(searchText = value) }

    fun updateCategoryFilter(value: String) = mutate { copy(categoryFilter = value) }

    fun updateSelectedTab(value: MainTab) = mutate { copy(selectedTab = value) }

    fun updateBaseUrlDraft(value: String) = mutate { copy(baseUrlDraft = value) }

    fun clearError() = mutate { copy(errorMessage = null) }

    /**
     * Without a token the screen stays logged out and no request is made; otherwise the whole data
     * cascade is reloaded.
     */
    fun bootstrap() {
        if (sessionStore.token.isNullOrBlank()) {
            mutate { copy(isAuthenticated = false, hasLoadedAuthenticatedState = false) }
            return
        }
        refreshAll()
    }

    /**
     * Validation happens synchronously, so errors appear without a loading phase. The name rule
     * applies only in REGISTER mode, and it counts trimmed characters, so "  A " fails with length
     * 1. The snapshot taken here is what the request uses, even if fields change later.
     */
    fun submitAuth() {
        val snapshot = _uiState.value
        if (snapshot.email.isBlank() || snapshot.password.isBlank()) {
            mutate { copy(errorMessage = "Email y password son obligatorios.") }
            return
        }
        if (snapshot.authMode == LoginMode.REGISTER && snapshot.name.trim().length < 2) {
            mutate { copy(errorMessage = "El nombre debe tener al menos 2 caracteres.") }
            return
        }

        launchLoading { submitAuth(snapshot) }
    }

    /**
     * Copies the stored pair into the form and then reuses submitAuth, so the same validation and
     * request path applies as for typed credentials.
     */
    fun loginWithRememberedCredentials() {
        val email = sessionStore.rememberedEmail.orEmpty()
        val password = sessionStore.rememberedPassword.orEmpty()
        if (email.isBlank() || password.isBlank()) {
            mutate { copy(errorMessage = "No hay credenciales guardadas.") }
            return
        }
        mutate {
            copy(
                authMode = LoginMode.LOGIN,
                email = email,
                password = password,
                rememberCredentials = true,
            )
        }
        submitAuth()
    }

    /**
     * Both requests run in parallel. Because viewModelScope uses a SupervisorJob, a failed async
     * does not cancel the scope; its exception is rethrown by await and reaches launchLoading's
     * failure handler.
     */
    fun refreshAll() {
        launchLoading {
            val groupsDeferred = viewModelScope.async { api.fetchGroups() }
            val currenciesDeferred = viewModelScope.async { api.fetchCurrencies() }
            val groups = groupsDeferred.await()
            val currencies = currenciesDeferred.await()
            mutate {
                copy(
                    isAuthenticated = true,
                    groups = groups,
                    currencies = currencies,
                    selectedGroupId = groups.firstOrNull()?.id.orEmpty(),
                )
            }
            // refreshTrips returns after launching its own coroutine, so the flag below becomes
            // true once groups and currencies are in state, before trips arrive.
            refreshTrips()
            mutate { copy(hasLoadedAuthenticatedState = true) }
        }
    }

    /**
     * The selection is written first because refreshTrips reads selectedGroupId from state rather
     * than taking a parameter.
     */
    fun selectGroup(groupId: String) {
        mutate { copy(selectedGroupId = groupId) }
        refreshTrips()
    }

    fun selectTrip(tripId: String) {
        mutate { copy(selectedTripId = tripId) }
        refreshTripDetail()
    }

    fun refreshTrips() {
        launchLoading {
            val groupId = _uiState.value.selectedGroupId
            if (groupId.isBlank()) {
                // With no group, every dependent list and the trip selection are cleared, so stale
                // data from a deleted group does not stay visible.
                mutate { copy(trips = emptyList(), categories = emptyList(), expenses = emptyList(), members = emptyList(), selectedTripId = "") }
                return@launchLoading
            }
            val tripsDeferred = viewModelScope.async { api.fetchTrips(groupId) }
            val membersDeferred = viewModelScope.async { api.fetchMembers(groupId) }
            val trips = tripsDeferred.await()
            val members = membersDeferred.await()
            mutate {
                copy(
                    trips = trips,
                    members = members,
                    selectedTripId = trips.firstOrNull { it.id == selectedTripId }?.id ?: trips.firstOrNull()?.id.orEmpty(),
                )
            }
            refreshTripDetail()
        }
    }

    fun refreshTripDetail() {
        launchLoading {
            // Captures group and trip ids once, so both requests load the same trip even if the
            // selection changes while they run.
            val snapshot = _uiState.value
            if (snapshot.selectedGroupId.isBlank() || snapshot.selectedTripId.isBlank()) {
                mutate { copy(categories = emptyList(), expenses = emptyList()) }
                return@launchLoading
            }
            val categoriesDeferred = viewModelScope.async { api.fetchCategories(snapshot.selectedGroupId, snapshot.selectedTripId) }
            val expensesDeferred = viewModelScope.async { api.fetchExpenses(snapshot.selectedGroupId, snapshot.selectedTripId) }
            val categories = categoriesDeferred.await()
            val expenses = expensesDeferred.await()
            mutate { copy(categories = hydrateCategories(categories, expenses), expenses = expenses) }
        }
    }

    /**
     * Silent mode leaves isLoading and any existing error untouched on start and success, but a
     * failure still sets an error or logs out.
     */
    fun previewConversion(draft: ExpenseDraft) {
        launchLoading(silent = true) { loadConversionPreview(draft) }
    }

    fun saveBaseUrl() {
        // The draft is stored as entered, with no URL check; the reload that follows shows whether
        // it works.
        sessionStore.baseUrl = _uiState.value.baseUrlDraft
        refreshAll()
    }

    fun saveGroup(draft: GroupDraft, editing: GroupRecord?) {
        launchLoading { persistGroup(draft, editing) }
    }

    fun deleteGroup(group: GroupRecord) {
        launchLoading {
            api.deleteGroup(group.id)
            val groups = _uiState.value.groups.filterNot { it.id == group.id }
            // After deletion the first remaining group is selected, or "" when none is left, which
            // refreshTrips turns into empty lists.
            mutate { copy(groups = groups, selectedGroupId = groups.firstOrNull()?.id.orEmpty()) }
            refreshTrips()
        }
    }

    fun saveTrip(draft: TripDraft, editing: TripRecord?) {
        launchLoading {
            val groupId = _uiState.value.selectedGroupId
            // These exceptions are caught by launchLoading and shown as errorMessage; they do not
            // crash the app.
            if (groupId.isBlank()) throw IllegalArgumentException("Selecciona un espacio.")
            if (draft.name.isBlank()) throw IllegalArgumentException("El nombre del viaje es obligatorio.")
            if (editing == null) {
                val trip = api.createTrip(groupId, draft)
                // A new trip is added locally and sorted by name, and becomes the selected trip,
                // so its (empty) details load next.
                val trips = (_uiState.value.trips + trip).sortedBy { it.name }
                mutate { copy(trips = trips, selectedTripId = trip.id) }
                refreshTripDetail()
            } else {
                val updated = api.updateTrip(editing.id, draft)
                // Editing replaces the trip in place and re-sorts; the selection and detail lists
                // are left as they were.
                val trips = _uiState.value.trips.map { if (it.id == editing.id) updated else it }
                mutate { copy(trips = trips.sortedBy { it.name }) }
            }
        }
    }

    fun deleteTrip(trip: TripRecord) {
        launchLoading {
            api.deleteTrip(trip.id)
            val trips = _uiState.value.trips.filterNot { it.id == trip.id }
            // Like deleteGroup, the selection falls back to the first remaining trip, or "".
            mutate { copy(trips = trips, selectedTripId = trips.firstOrNull()?.id.orEmpty()) }
            refreshTripDetail()
        }
    }

    fun saveCategory(draft: CategoryDraft, editing: CategoryRecord?) {
        launchLoading {
            val snapshot = _uiState.value
            if (snapshot.selectedGroupId.isBlank() || snapshot.selectedTripId.isBlank()) throw IllegalArgumentException("Selecciona un viaje.")
            if (draft.name.isBlank()) throw IllegalArgumentException("El nombre de la categoria es obligatorio.")
            if (editing == null) {
                val category = api.createCategory(snapshot.selectedGroupId, snapshot.selectedTripId, draft)
                // Inserted locally and sorted by name, without refetching.
                mutate { copy(categories = (_uiState.value.categories + category).sortedBy { it.name }) }
            } else {
                val updated = api.updateCategory(editing, draft)
                mutate { copy(categories = _uiState.value.categories.map { if (it.id == editing.id) updated else it }) }
            }
        }
    }

    fun deleteCategory(category: CategoryRecord) {
        launchLoading {
            api.deleteCategory(category.id)
            mutate {
                copy(
                    categories = _uiState.value.categories.filterNot { it.id == category.id || it.parentCategoryId == category.id },
                )
            }
        }
    }

    fun saveExpense(draft: ExpenseDraft, editing: ExpenseRecord?) {
        launchLoading {
            // Delegates with no ticket; the three-argument overload launches its own coroutine, so
            // this outer job ends right after starting it.
            saveExpense(draft, editing, null)
        }
    }

    fun saveExpense(draft: ExpenseDraft, editing: ExpenseRecord?, ticketBytes: ByteArray?) {
        launchLoading {
            val snapshot = _uiState.value
            if (snapshot.selectedGroupId.isBlank() || snapshot.selectedTripId.isBlank()) throw IllegalArgumentException("Selecciona un viaje.")
            // Comma decimals are accepted: "12,50" becomes "12.50" and parses, while "abc" or ""
            // is rejected.
            if (draft.amount.replace(",", ".").toDoubleOrNull() == null) throw IllegalArgumentException("El importe no es valido.")
            val expense = if (editing == null) {
                api.createExpense(snapshot.selectedGroupId, snapshot.selectedTripId, draft)
            } else {
                api.updateExpense(editing.id, draft)
            }
            // The ticket is uploaded only after the expense exists, because the upload needs its
            // id.
            ticketBytes?.let { api.uploadTicket(expense.id, it) }
            // Reloads from the server rather than patching locally, so uploaded ticket data and
            // category links are reflected.
            refreshTripDetail()
        }
    }

    fun deleteExpense(expense: ExpenseRecord) {
        launchLoading {
            api.deleteExpense(expense.id)
            mutate { copy(expenses = _uiState.value.expenses.filterNot { it.id == expense.id }) }
        }
    }

    fun inviteMember(draft: InviteMemberDraft) {
        launchLoading {
            val groupId = _uiState.value.selectedGroupId
            if (groupId.isBlank()) throw IllegalArgumentException("Selecciona un espacio.")
            // Only checks for an "@" somewhere in the string.
            if (!draft.email.contains("@")) throw IllegalArgumentException("El email no es valido.")
            api.inviteMember(groupId, draft)
            val members = api.fetchMembers(groupId)
            // The success notice is shown through errorMessage.
            mutate { copy(members = members, errorMessage = "Invitacion enviada.") }
        }
    }

    fun updateMemberRole(member: GroupMemberRecord, role: String) {
        launchLoading {
            val groupId = _uiState.value.selectedGroupId
            if (groupId.isBlank()) throw IllegalArgumentException("Selecciona un espacio.")
            api.updateMemberRole(groupId, member.id, role)
            // Reloads trips and members for the group; the updated member list comes from that
            // reload.
            refreshTrips()
        }
    }

    fun removeMember(member: GroupMemberRecord) {
        launchLoading {
            val groupId = _uiState.value.selectedGroupId
            if (groupId.isBlank()) throw IllegalArgumentException("Selecciona un espacio.")
            api.removeMember(groupId, member.id)
            refreshTrips()
        }
    }

    /**
     * Returns null when there is no uri or the resolver yields no stream; otherwise reads the
     * whole content into memory and closes the stream.
     */
    fun readBytesFromUri(uri: Uri?): ByteArray? {
        if (uri == null) return null
        return getApplication<Application>().contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    fun logout() {
        sessionStore.logout()
        // Replaces the whole state rather than copying it, so groups, trips, selections and flags
        // fall back to UiState defaults. Remembered credentials are read after
        // sessionStore.logout, so the form shows whatever that call keeps.
        _uiState.value = UiState(
            authMode = LoginMode.LOGIN,
            rememberCredentials = sessionStore.hasRememberedCredentials(),
            email = sessionStore.rememberedEmail.orEmpty(),
            baseUrlDraft = sessionStore.baseUrl,
        )
    }

    // Fills in missing category icons and colors from the category data embedded in expenses.
    private fun hydrateCategories(categories: List<CategoryRecord>, expenses: List<ExpenseRecord>): List<CategoryRecord> {
        // Later expenses overwrite earlier entries for the same id, and a parent put after a child
        // wins for that parent's id.
        val appearanceById = buildMap {
            expenses.forEach { expense ->
                expense.category?.let { category ->
                    put(category.id, category.icon to category.color)
                }
                expense.category?.parentCategory?.let { parent ->
                    put(parent.id, parent.icon to parent.color)
                }
            }
        }
        return categories.map { category ->
            val appearance = appearanceById[category.id]
            if (appearance != null) {
                category.copy(
                    icon = category.icon?.ifBlank { null } ?: appearance.first,
                    color = category.color?.ifBlank { null } ?: appearance.second,
                )
            } else {
                category
            }
        }
    }

    private fun launchLoading(silent: Boolean = false, block: suspend () -> Unit) {
        viewModelScope.launch {
            if (!silent) {
                // Starting a non-silent action clears the previous error, so a message from an
                // earlier failure disappears.
                _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            }
            runCatching { block() }
                .onSuccess {
                    if (!silent) {
                        _uiState.value = _uiState.value.copy(isLoading = false)
                    }
                }
                .onFailure { error ->
                    val logoutRequired = error.message.orEmpty().contains("401")
                    if (logoutRequired) {
                        // logout rebuilds the state, so isLoading and the error message return to
                        // their defaults instead of being set here.
                        logout()
                    } else {
                        val current = _uiState.value
                        _uiState.value = current.copy(
                            isLoading = false,
                            errorMessage = error.message ?: "Error desconocido.",
                        )
                    }
                }
        }
    }

}
