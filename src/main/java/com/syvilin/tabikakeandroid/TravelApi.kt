/*
 * Wraps a REST backend for auth, groups, members, trips, categories, expenses and exchange rates
 * in suspend functions. Public methods build an optional JSON body and hand path and method to the
 * private request helper, which runs on the IO dispatcher and returns the response as a
 * JSONObject. Most methods pass that object to JsonParsers to get typed records. Ticket uploads
 * take a separate multipart path through a temporary file. Base URL and token are read from the
 * session store on every call, so changes there apply to the next request.
 */
package com.syvilin.tabikakeandroid

import java.nio.file.Files
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

class TravelApi(
    private val sessionStore: SessionStore,
) {
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * One client is shared by all calls; the BASIC logging level records request and response
     * lines, not bodies.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        .build()

    /**
     * Returns the parsed auth response; this method does not write any token back to the session
     * store.
     */
    suspend fun login(email: String, password: String): AuthResponse {
        val body = JSONObject().apply {
            put("email", email)
            put("password", password)
        }
        return JsonParsers.parseAuthResponse(request("/auth/login", method = "POST", body = body))
    }

    suspend fun register(name: String, email: String, password: String): AuthResponse {
        val body = JSONObject().apply {
            put("name", name)
            put("email", email)
            put("password", password)
        }
        return JsonParsers.parseAuthResponse(request("/auth/register", method = "POST", body = body))
    }

    suspend fun fetchGroups(): List<GroupRecord> {
        val json = request("/groups")
        return JsonParsers.parseGroups(json)
    }

    suspend fun fetchTrips(groupId: String): List<TripRecord> {
        val json = request("/trips?groupId=$groupId")
        return JsonParsers.parseTrips(json)
    }

    suspend fun fetchCategories(groupId: String, tripId: String): List<CategoryRecord> {
        val json = request("/categories?groupId=$groupId&tripId=$tripId")
        return JsonParsers.parseCategories(json)
    }

    suspend fun fetchExpenses(groupId: String, tripId: String): List<ExpenseRecord> {
        val json = request("/expenses?groupId=$groupId&tripId=$tripId")
        return JsonParsers.parseExpenses(json)
    }

    suspend fun fetchCurrencies(): List<CurrencyOption> {
        val json = request("/exchange-rates/currencies")
        return JsonParsers.parseCurrencies(json)
    }

    suspend fun fetchMembers(groupId: String): List<GroupMemberRecord> =
        JsonParsers.parseMembers(request("/groups/$groupId/members"))

    /**
     * The response is read and checked for errors but its content is discarded.
     */
    suspend fun inviteMember(groupId: String, draft: InviteMemberDraft) {
        val body = JSONObject().apply {
            put("email", draft.email)
            put("role", draft.role)
        }
        request("/groups/$groupId/members", method = "POST", body = body)
    }

    suspend fun updateMemberRole(groupId: String, memberId: String, role: String) {
        val body = JSONObject().apply { put("role", role) }
        request("/groups/$groupId/members/$memberId", method = "PUT", body = body)
    }

    suspend fun removeMember(groupId: String, memberId: String) {
        request("/groups/$groupId/members/$memberId", method = "DELETE")
    }

    suspend fun createGroup(draft: GroupDraft): GroupRecord {
        val body = JSONObject().apply {
            put("name", draft.name)
            put("baseCurrency", draft.baseCurrency)
        }
        // Create and update send the same name and baseCurrency body; both responses go through
        // the group envelope parser.
        return JsonParsers.parseGroupEnvelope(request("/groups", method = "POST", body = body))
    }

    suspend fun updateGroup(groupId: String, draft: GroupDraft): GroupRecord {
        val body = JSONObject().apply {
            put("name", draft.name)
            put("baseCurrency", draft.baseCurrency)
        }
        return JsonParsers.parseGroupEnvelope(request("/groups/$groupId", method = "PUT", body = body))
    }

    suspend fun deleteGroup(groupId: String) {
        request("/groups/$groupId", method = "DELETE")
    }

    suspend fun createTrip(groupId: String, draft: TripDraft): TripRecord {
        val body = JSONObject().apply {
            put("groupId", groupId)
            put("name", draft.name)
            put("baseCurrency", draft.baseCurrency)
            // Missing dates are left out of a create body, whereas updateTrip sends them as
            // explicit JSON null.
            draft.startDate?.let { put("startDate", it.format(apiDateFormatter)) }
            draft.endDate?.let { put("endDate", it.format(apiDateFormatter)) }
        }
        return JsonParsers.parseTripEnvelope(request("/trips", method = "POST", body = body))
    }

    suspend fun updateTrip(tripId: String, draft: TripDraft): TripRecord {
        val body = JSONObject().apply {
            put("name", draft.name)
            put("baseCurrency", draft.baseCurrency)
            // JSONObject.NULL keeps the key in the body with a null value, because put with a
            // Kotlin null would remove the key.
            put("startDate", draft.startDate?.format(apiDateFormatter) ?: JSONObject.NULL)
            put("endDate", draft.endDate?.format(apiDateFormatter) ?: JSONObject.NULL)
        }
        return JsonParsers.parseTripEnvelope(request("/trips/$tripId", method = "PUT", body = body))
    }

    suspend fun deleteTrip(tripId: String) {
        request("/trips/$tripId", method = "DELETE")
    }

    suspend fun createCategory(groupId: String, tripId: String, draft: CategoryDraft): CategoryRecord {
        val body = JSONObject().apply {
            put("groupId", groupId)
            put("tripId", tripId)
            put("name", draft.name)
            put("icon", draft.icon)
            put("color", draft.color)
            // A blank parent id is left out on create, while updateCategory sends null for it.
            if (draft.parentCategoryId.isNotBlank()) put("parentCategoryId", draft.parentCategoryId)
        }
        return JsonParsers.parseCategoryEnvelope(request("/categories", method = "POST", body = body))
    }

    /**
     * groupId and tripId come from the existing record rather than the draft, so an update cannot
     * move a category.
     */
    suspend fun updateCategory(category: CategoryRecord, draft: CategoryDraft): CategoryRecord {
        val body = JSONObject().apply {
            put("groupId", category.groupId)
            put("tripId", category.tripId)
            put("name", draft.name)
            put("icon", draft.icon)
            put("color", draft.color)
            put("parentCategoryId", draft.parentCategoryId.ifBlank { JSONObject.NULL })
        }
        return JsonParsers.parseCategoryEnvelope(request("/categories/${category.id}", method = "PUT", body = body))
    }

    suspend fun deleteCategory(categoryId: String) {
        request("/categories/$categoryId", method = "DELETE")
    }

    suspend fun createExpense(groupId: String, tripId: String, draft: ExpenseDraft): ExpenseRecord {
        val body = expensePayload(groupId, tripId, draft)
        return JsonParsers.parseExpenseEnvelope(request("/expenses", method = "POST", body = body))
    }

    suspend fun updateExpense(expenseId: String, draft: ExpenseDraft): ExpenseRecord {
        // Passing null ids makes expensePayload omit groupId and tripId, so an update only sends
        // the editable fields.
        val body = expensePayload(null, null, draft)
        return JsonParsers.parseExpenseEnvelope(request("/expenses/$expenseId", method = "PUT", body = body))
    }

    suspend fun deleteExpense(expenseId: String) {
        request("/expenses/$expenseId", method = "DELETE")
    }

    /**
     * The MIME type is always image/jpeg, whatever extension fileName has.
     */
    suspend fun uploadTicket(expenseId: String, fileBytes: ByteArray, fileName: String = "ticket.jpg") {
        upload("/expenses/$expenseId/ticket", fileBytes, fileName, "image/jpeg")
    }

    /**
     * A blank amount becomes "0"; the date is sent in yyyy-MM-dd form.
     */
    suspend fun previewConversion(amount: String, currency: String, date: LocalDate): ConversionPreview =
        JsonParsers.parseConversion(
            request(
                "/exchange-rates/convert?amount=${amount.ifBlank { "0" }}&currency=$currency&date=${date.format(apiDateFormatter)}",
            ),
        )

    /**
     * Builds the expense body for both create and update; each blank text field either falls back
     * to another value or is sent as JSON null.
     */
    private fun expensePayload(groupId: String?, tripId: String?, draft: ExpenseDraft): JSONObject =
        JSONObject().apply {
            if (groupId != null) put("groupId", groupId)
            if (tripId != null) put("tripId", tripId)
            // Prefers the subcategory, then the parent, then null. With subcategory "" and parent
            // "c1" the payload gets "c1"; with both blank it gets null.
            put("categoryId", draft.subcategoryId.ifBlank { draft.parentCategoryId.ifBlank { null } } ?: JSONObject.NULL)
            // A decimal comma becomes a dot, so "12,50" is sent as 12.5. Text that still fails to
            // parse becomes 0.0, including "1,234.5", which turns into "1.234.5".
            put("amount", draft.amount.replace(",", ".").toDoubleOrNull() ?: 0.0)
            put("currency", draft.currency)
            put("date", draft.date.format(apiDateFormatter))
            put("note", draft.note.ifBlank { JSONObject.NULL })
            put("paid", draft.paid)
        }

    /**
     * Builds the call from the session store, attaches a body for POST and PUT, and returns the
     * parsed body. Non-success responses throw ApiException.
     */
    private suspend fun request(path: String, method: String = "GET", body: JSONObject? = null): JSONObject =
        withContext(Dispatchers.IO) {
            // Trailing slashes on the base are trimmed and a leading slash is added to the path. A
            // base ending in "api/" with path "groups" yields "api/groups".
            val url = "${sessionStore.baseUrl.trimEnd('/')}${if (path.startsWith("/")) path else "/$path"}"
            val requestBuilder = Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")

            // The Authorization header is added only when the stored token is non-null and not
            // blank.
            sessionStore.token?.takeIf { it.isNotBlank() }?.let {
                requestBuilder.addHeader("Authorization", "Bearer $it")
            }

            // Any method other than POST, PUT or DELETE falls back to GET. A POST or PUT with a
            // null body sends "{}".
            when (method) {
                "POST" -> requestBuilder.post((body?.toString() ?: "{}").toRequestBody(jsonMediaType))
                "PUT" -> requestBuilder.put((body?.toString() ?: "{}").toRequestBody(jsonMediaType))
                "DELETE" -> requestBuilder.delete()
                else -> requestBuilder.get()
            }

            // use closes the response on both return and throw.
            client.newCall(requestBuilder.build()).execute().use { response ->
                val payload = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    // The message is the body's "error" field. If the body is not JSON, or the
                    // field is absent or blank, a 404 gives "Error 404".
                    throw ApiException(runCatching { JSONObject(payload).optString("error") }.getOrNull().takeUnless { it.isNullOrBlank() } ?: "Error ${response.code}")
                }
                // An empty successful body, as a DELETE may return, becomes an empty object so
                // JSONObject parsing does not fail.
                return@use if (payload.isBlank()) JSONObject() else JSONObject(payload)
            }
        }

    private suspend fun upload(path: String, fileBytes: ByteArray, fileName: String, mimeType: String): JSONObject =
        withContext(Dispatchers.IO) {
            val url = "${sessionStore.baseUrl.trimEnd('/')}${if (path.startsWith("/")) path else "/$path"}"
            // The temp suffix is the text after the last dot. "ticket.jpg" gives "jpg" without a
            // dot, and a name with no dot gives ".jpg".
            val tempFile = Files.createTempFile(null, fileName.substringAfterLast('.', ".jpg")).toFile()
            tempFile.writeBytes(fileBytes)

            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "ticket",
                    fileName,
                    tempFile.asRequestBody(mimeType.toMediaType()),
                )
                .build()

            // No Content-Type header is set here; the multipart body supplies its own media type
            // with a boundary.
            val requestBuilder = Request.Builder()
                .url(url)
                .post(requestBody)

            sessionStore.token?.takeIf { it.isNotBlank() }?.let {
                requestBuilder.addHeader("Authorization", "Bearer $it")
            }

            // finally deletes the temp file whether the call returns or throws.
            try {
                client.newCall(requestBuilder.build()).execute().use { response ->
                    val payload = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        // The error message is built the same way as in request.
                        throw ApiException(runCatching { JSONObject(payload).optString("error") }.getOrNull().takeUnless { it.isNullOrBlank() } ?: "Error ${response.code}")
                    }
                    return@use if (payload.isBlank()) JSONObject() else JSONObject(payload)
                }
            } finally {
                tempFile.delete()
            }
        }

    companion object {
        /**
         * ISO_LOCAL_DATE formats as yyyy-MM-dd; every date this class sends in a body or query
         * uses it.
         */
        val apiDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
    }
}
