package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Text change handler of the user ID field
internal class UsersScreenUsersScreenClosure3x51x1x1x1(
    private val addUserByIdText: MutableState<String>
) : Function1<String,Unit> {
    override fun invoke(
        it: String
    ) {
        // Stored untrimmed; trimming happens only when the add request is made.
        addUserByIdText.value = it
    }
}
