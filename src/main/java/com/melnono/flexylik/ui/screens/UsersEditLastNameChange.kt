/*
 * Text-change handler that passes each new last-name value to setEditLastName with editLastName.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersEditLastNameChange(
    private val editLastName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        setEditLastName(editLastName, text)
    }
}
