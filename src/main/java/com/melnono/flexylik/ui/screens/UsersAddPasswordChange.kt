/*
 * Forwards each edit of the password field to setAddPassword together with the state it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddPasswordChange(private val addPassword: MutableState<String>) : (String) -> Unit {
    public override fun invoke(text: String) {
        setAddPassword(addPassword, text)
    }
}
