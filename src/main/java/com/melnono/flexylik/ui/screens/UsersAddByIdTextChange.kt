package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Text change handler of the user ID field
internal class UsersAddByIdTextChange(
    private val addUserByIdText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(
        text: String
    ) {
        // Stored untrimmed; trimming happens only when the add request is made.
        addUserByIdText.value = text
    }
}
