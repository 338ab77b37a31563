/*
 * Holds one category and its direct child records, one level deep.
 */
package com.syvilin.tabikakeandroid

data class CategoryTreeNode(
    val category: CategoryRecord,
    val children: List<CategoryRecord>
)
