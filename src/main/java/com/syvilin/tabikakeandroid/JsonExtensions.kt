/*
 * Helpers for org.json that map object arrays, read optional strings and parse numbers sent as
 * numbers or strings.
 */
package com.syvilin.tabikakeandroid

import org.json.JSONArray
import org.json.JSONObject

internal fun <T> JSONArray.mapItems(transform: (JSONObject) -> T): List<T> {
    return buildList {
        for (index in 0 until length()) {
            add(transform(getJSONObject(index)))
        }
    }
}

internal fun JSONObject.optStringOrNull(key: String): String? {
    if (!has(key) || isNull(key)) {
        return null
    }

    // Whitespace-only values also become null.
    return optString(key).trim().ifEmpty { null }
}

/**
 * A decimal comma is accepted, so "3,5" gives 3.5; a missing key or non-numeric text throws.
 */
internal fun JSONObject.flexDouble(key: String): Double {
    return when (val value = get(key)) {
        is Number -> value.toDouble()
        is String -> value.replace(",", ".").toDouble()
        else -> error("Expected numeric value at $key")
    }
}

/**
 * Missing or JSON null gives null; anything else goes through flexDouble and may throw.
 */
internal fun JSONObject.optFlexibleDouble(key: String): Double? {
    if (!has(key) || isNull(key)) {
        return null
    }

    return flexDouble(key)
}
