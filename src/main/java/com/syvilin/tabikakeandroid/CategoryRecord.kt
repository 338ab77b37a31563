/*
 * Stored category with optional trip, parent, icon and color; the display properties are
 * recomputed on each read, filling a missing icon or color from CategoryCatalog.
 */
package com.syvilin.tabikakeandroid

data class CategoryRecord(
    val id: String,
    val groupId: String,
    val tripId: String?,
    val parentCategoryId: String?,
    val name: String,
    val icon: String?,
    val color: String?
) {
    val displayIcon: String
        get() = CategoryCatalog.resolvedIcon(name, icon)

    val displayColorHex: String
        get() = CategoryCatalog.resolvedColorHex(name, color)
}
