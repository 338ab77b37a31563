/*
 * Writes each received string into the shared name state, replacing its previous value.
 */
package com.syvilin.tabikakeandroid

import androidx.compose.runtime.MutableState

class NameChangeHandler(
    private val name: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        name.value = it
    }
}
