package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersScreenUsersScreenClosure3x43x1x3x1(
    private val editEmail: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores raw input; email is never checked before saving.
     */
    override fun invoke(it: String) {
        setEditEmail(editEmail, it)
    }
}
