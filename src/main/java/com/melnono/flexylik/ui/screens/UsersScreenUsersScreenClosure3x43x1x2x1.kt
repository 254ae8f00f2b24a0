package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersScreenUsersScreenClosure3x43x1x2x1(
    private val editLastName: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores raw input; a blank value disables the save button.
     */
    override fun invoke(it: String) {
        setEditLastName(editLastName, it)
    }
}
