package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersScreenUsersScreenClosure3x43x1x1x1(
    private val editFirstName: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores raw input, blanks included; validation happens at save time.
     */
    override fun invoke(it: String) {
        setEditFirstName(editFirstName, it)
    }
}
