/*
 * Describes a category by id and name, with optional icon, colour and parent.
 */
package com.syvilin.tabikakeandroid

data class ExpenseCategoryReference(
    val id: String,
    val name: String,
    val icon: String?,
    val color: String?,
    val parentCategoryId: String?,
    val parentCategory: ParentCategoryReference?,
)
