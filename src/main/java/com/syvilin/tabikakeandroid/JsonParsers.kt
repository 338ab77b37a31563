/*
 * Turns server JSON responses into the app's record types. The public list parsers each read an
 * array under a fixed key and map every element with a private per-item parser. The envelope
 * parsers read a single object under a fixed key. Nested objects such as users, expense categories
 * and tickets are handed to further private parsers, and every date string goes through parseDate.
 * Required fields are read with getString or getJSONObject, which throw JSONException when the key
 * is missing, while optional fields go through opt helpers. The object keeps no mutable state, so
 * its methods can be called in any order.
 */
package com.syvilin.tabikakeandroid

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.json.JSONObject

object JsonParsers {
    /**
     * Both user and token are required, so a response missing either one throws instead of
     * producing a partial AuthResponse.
     */
    fun parseAuthResponse(json: JSONObject): AuthResponse =
        AuthResponse(
            user = parseUser(json.getJSONObject("user")),
            token = json.getString("token")
        )

    fun parseGroups(json: JSONObject): List<GroupRecord> =
        json.getJSONArray("groups").mapItems(::parseGroup)

    fun parseTrips(json: JSONObject): List<TripRecord> =
        json.getJSONArray("trips").mapItems(::parseTrip)

    fun parseCategories(json: JSONObject): List<CategoryRecord> =
        json.getJSONArray("categories").mapItems(::parseCategory)

    fun parseExpenses(json: JSONObject): List<ExpenseRecord> =
        json.getJSONArray("expenses").mapItems(::parseExpense)

    fun parseMembers(json: JSONObject): List<GroupMemberRecord> =
        json.getJSONArray("members").mapItems(::parseMember)

    fun parseCurrencies(json: JSONObject): List<CurrencyOption> =
        json.getJSONArray("currencies").mapItems(::parseCurrency)

    /**
     * rateDate falls back to the device's current date when its string cannot be parsed, but a
     * missing rateDate key still throws.
     */
    fun parseConversion(json: JSONObject): ConversionPreview =
        ConversionPreview(
            currency = json.getString("currency"),
            amount = json.flexDouble("amount"),
            amountEur = json.flexDouble("amountEur"),
            rate = json.flexDouble("rate"),
            rateDate = parseDate(json.getString("rateDate")) ?: LocalDate.now()
        )

    /**
     * Each envelope parser expects the record wrapped under a singular key, such as a trip object
     * under "trip", and throws if that key is absent.
     */
    fun parseGroupEnvelope(json: JSONObject): GroupRecord = parseGroup(json.getJSONObject("group"))
    fun parseTripEnvelope(json: JSONObject): TripRecord = parseTrip(json.getJSONObject("trip"))
    fun parseCategoryEnvelope(json: JSONObject): CategoryRecord = parseCategory(json.getJSONObject("category"))
    fun parseExpenseEnvelope(json: JSONObject): ExpenseRecord = parseExpense(json.getJSONObject("expense"))

    private fun parseUser(json: JSONObject) = ApiUser(
        id = json.getString("id"),
        name = json.getString("name"),
        email = json.getString("email")
    )

    private fun parseMember(json: JSONObject) = GroupMemberRecord(
        id = json.getString("id"),
        role = json.getString("role"),
        user = parseUser(json.getJSONObject("user"))
    )

    /**
     * ownerId and role go through optStringOrNull rather than getString, so a missing key does not
     * throw here.
     */
    private fun parseGroup(json: JSONObject) = GroupRecord(
        id = json.getString("id"),
        name = json.getString("name"),
        ownerId = json.optStringOrNull("ownerId"),
        baseCurrency = json.getString("baseCurrency"),
        role = json.optStringOrNull("role")
    )

    private fun parseTrip(json: JSONObject) = TripRecord(
        id = json.getString("id"),
        groupId = json.getString("groupId"),
        name = json.getString("name"),
        baseCurrency = json.getString("baseCurrency"),
        startDate = parseDate(json.optStringOrNull("startDate")),
        endDate = parseDate(json.optStringOrNull("endDate"))
    )

    private fun parseParentCategory(json: JSONObject) = ParentCategoryReference(
        id = json.getString("id"),
        name = json.getString("name"),
        icon = json.optStringOrNull("icon"),
        color = json.optStringOrNull("color")
    )

    /**
     * parentCategory is parsed only when it is present as an object, so parentCategoryId can be
     * set while parentCategory is null.
     */
    private fun parseExpenseCategory(json: JSONObject) = ExpenseCategoryReference(
        id = json.getString("id"),
        name = json.getString("name"),
        icon = json.optStringOrNull("icon"),
        color = json.optStringOrNull("color"),
        parentCategoryId = json.optStringOrNull("parentCategoryId"),
        parentCategory = json.optJSONObject("parentCategory")?.let(::parseParentCategory)
    )

    private fun parseCategory(json: JSONObject) = CategoryRecord(
        id = json.getString("id"),
        groupId = json.getString("groupId"),
        tripId = json.optStringOrNull("tripId"),
        parentCategoryId = json.optStringOrNull("parentCategoryId"),
        name = json.getString("name"),
        icon = json.optStringOrNull("icon"),
        color = json.optStringOrNull("color")
    )

    private fun parseTicket(json: JSONObject) = TicketRecord(
        id = json.getString("id"),
        expenseId = json.getString("expenseId"),
        filePath = json.getString("filePath"),
        ocrText = json.optStringOrNull("ocrText"),
        merchant = json.optStringOrNull("merchant"),
        total = json.optFlexibleDouble("total"),
        date = parseDate(json.optStringOrNull("date"))
    )

    /**
     * date is required and falls back to today when it cannot be parsed, while rateDate stays
     * nullable. paid defaults to false, and a missing tickets array yields an empty list, never
     * null.
     */
    private fun parseExpense(json: JSONObject) = ExpenseRecord(
        id = json.getString("id"),
        groupId = json.getString("groupId"),
        tripId = json.optStringOrNull("tripId"),
        userId = json.getString("userId"),
        categoryId = json.optStringOrNull("categoryId"),
        amount = json.flexDouble("amount"),
        currency = json.getString("currency"),
        amountBase = json.flexDouble("amountBase"),
        rate = json.flexDouble("rate"),
        rateDate = parseDate(json.optStringOrNull("rateDate")),
        date = parseDate(json.getString("date")) ?: LocalDate.now(),
        note = json.optStringOrNull("note"),
        paid = json.optBoolean("paid", false),
        category = json.optJSONObject("category")?.let(::parseExpenseCategory),
        tickets = json.optJSONArray("tickets")?.mapItems(::parseTicket).orEmpty()
    )

    /**
     * optBoolean without a default returns false when tracked is absent or not a boolean.
     */
    private fun parseCurrency(json: JSONObject) = CurrencyOption(
        code = json.getString("code"),
        name = json.getString("name"),
        tracked = json.optBoolean("tracked")
    )

    private val apiDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    // Accepts a plain ISO date, an offset date-time or an instant; blank or unparsable input gives null.
    fun parseDate(raw: String?): LocalDate? {
        // Trimming before the emptiness check makes a whitespace-only string behave like null.
        val value = raw?.trim().takeUnless { it.isNullOrEmpty() } ?: return null
        // Parsers are tried in turn: a plain yyyy-MM-dd string matches the first. A string with an
        // explicit offset keeps the date in that offset. A UTC instant is converted to the
        // device's zone, which can move it to the previous or next day.
        return runCatching { LocalDate.parse(value, apiDateFormatter) }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(value).toLocalDate() }.getOrNull()
            ?: runCatching { Instant.parse(value).atZone(ZoneId.systemDefault()).toLocalDate() }.getOrNull()
    }
}
