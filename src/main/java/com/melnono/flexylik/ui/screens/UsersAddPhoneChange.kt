/*
 * Forwards each edit of the phone field to setAddPhone together with the state it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddPhoneChange(private val addPhone: MutableState<String>) : (String) -> Unit {
    public override fun invoke(text: String) {
        setAddPhone(addPhone, text)
    }
}
