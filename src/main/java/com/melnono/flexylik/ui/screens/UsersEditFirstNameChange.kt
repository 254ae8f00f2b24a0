/*
 * Text-change handler that passes each new first-name value to setEditFirstName with
 * editFirstName.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersEditFirstNameChange(
    private val editFirstName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        setEditFirstName(editFirstName, text)
    }
}
