package com.syvilin.tabikakeandroid

/**
 * The four tabs of the main screen, in bottom-bar order.
 */
enum class MainTab {
    VIAJE,
    GESTION,
    INFORMES,
    AJUSTES
}
