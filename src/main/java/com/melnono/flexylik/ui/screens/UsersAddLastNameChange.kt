/*
 * Forwards each edit of the last-name field to setAddLastName together with the state it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddLastNameChange(private val addLastName: MutableState<String>) : (String) -> Unit {
    public override fun invoke(text: String) {
        setAddLastName(addLastName, text)
    }
}
