/*
 * Holds a parent category's id and name, with optional icon and color.
 */
package com.syvilin.tabikakeandroid

data class ParentCategoryReference(
    val id: String,
    val name: String,
    val icon: String?,
    val color: String?,
)
