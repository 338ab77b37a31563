/*
 * Describes one group; ownerId and role may be null, baseCurrency may not.
 */
package com.syvilin.tabikakeandroid

data class GroupRecord(
    val id: String,
    val name: String,
    val ownerId: String?,
    val baseCurrency: String,
    val role: String?
)
