/*
 * Holds built-in emoji icons and per-name icon and color presets, and resolves the icon and hex
 * color shown for a category. Resolution first tries the explicitly stored value, then the preset
 * keyed by the category name, then a fixed folder icon or purple hex default.
 */
package com.syvilin.tabikakeandroid

object CategoryCatalog {
    /**
     * Default icon and color tied to one preset category name.
     */
    data class Preset(
        val icon: String,
        val colorHex: String
    )

    /**
     * Fixed ordered emoji list; its first entry equals the fallback icon in resolvedIcon.
     */
    val iconCatalog: List<String> = listOf(
        "📁",
        "🚕",
        "🚗",
        "🚌",
        "🚆",
        "🚢",
        "🚲",
        "🛵",
        "⛽",
        "🅿️",
        "🛣️",
        "✈️",
        "🛂",
        "🪪",
        "🎒",
        "🧳",
        "🗺️",
        "📍",
        "🌍",
        "🏝️",
        "🏖️",
        "⛰️",
        "🥾",
        "🎿",
        "🏊",
        "🏨",
        "🏠",
        "🛏️",
        "🔑",
        "🧼",
        "🩺",
        "💊",
        "🛡️",
        "🎟️",
        "🎭",
        "🎨",
        "🏛️",
        "🎢",
        "📸",
        "🛍️",
        "👕",
        "👟",
        "🕶️",
        "⌚",
        "🎁",
        "🧸",
        "📦",
        "📱",
        "🔌",
        "💻",
        "🎧",
        "🛒",
        "🍽️",
        "☕",
        "🍔",
        "🍕",
        "🍣",
        "🥗",
        "🥐",
        "🍰",
        "🍺",
        "🍷",
        "🥤",
        "🍎",
        "🥪",
        "💳",
        "💰",
        "💶",
        "💵",
        "🏦",
        "🧾"
    )

    /**
     * Lookup is by exact, case-sensitive name, so "general" finds no preset.
     */
    val presets: Map<String, Preset> = mapOf(
        "Transporte" to Preset("🚕", "#5A189A"),
        "Vuelos" to Preset("✈️", "#4361EE"),
        "Alojamiento" to Preset("🛏️", "#7209B7"),
        "Seguros" to Preset("🛡️", "#3A0CA3"),
        "Actividades" to Preset("🎟️", "#F72585"),
        "Compras" to Preset("🛍️", "#B5179E"),
        "Comestibles" to Preset("🛒", "#2A9D8F"),
        "Restaurantes" to Preset("🍽️", "#E76F51"),
        "Cafeterias" to Preset("☕", "#9C6644"),
        "Comisiones" to Preset("💳", "#577590"),
        "General" to Preset("🧾", "#6C757D")
    )

    /**
     * A whitespace-only icon counts as missing, e.g. icon "  " with name "Vuelos" yields the
     * Vuelos preset icon.
     */
    fun resolvedIcon(name: String, icon: String?): String {
        return icon?.trim()?.takeIf { it.isNotEmpty() } ?: presets[name]?.icon ?: "📁"
    }

    /**
     * A stored color is trimmed and upper-cased, so " #abc " becomes "#ABC"; its format is not
     * checked.
     */
    fun resolvedColorHex(name: String, colorHex: String?): String {
        return colorHex?.trim()?.takeIf { it.isNotEmpty() }?.uppercase() ?: presets[name]?.colorHex ?: "#5A189A"
    }
}
