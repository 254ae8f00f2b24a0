/*
 * A text-change handler for the new user's email field that hands the update to setAddEmail.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddEmailChange(private val addEmail: MutableState<String>) : (String) -> Unit {
    public override fun invoke(text: String) {
        setAddEmail(addEmail, text)
    }
}
