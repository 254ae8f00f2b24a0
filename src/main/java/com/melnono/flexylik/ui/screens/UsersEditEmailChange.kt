/*
 * Text-change handler that passes each new email value to setEditEmail with editEmail.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersEditEmailChange(
    private val editEmail: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        setEditEmail(editEmail, text)
    }
}
