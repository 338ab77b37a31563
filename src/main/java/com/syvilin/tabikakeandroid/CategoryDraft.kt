/*
 * Editable category form state whose defaults match CategoryCatalog's fallback icon and color.
 */
package com.syvilin.tabikakeandroid

data class CategoryDraft(
    val name: String = "",
    val parentCategoryId: String = "",
    val icon: String = "📁",
    val color: String = "#5A189A"
)
