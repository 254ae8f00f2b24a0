/*
 * A text-change handler for the new user's first-name field that hands the update to
 * setAddFirstName.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddFirstNameChange(private val addFirstName: MutableState<String>) : (String) -> Unit {
    public override fun invoke(text: String) {
        setAddFirstName(addFirstName, text)
    }
}
