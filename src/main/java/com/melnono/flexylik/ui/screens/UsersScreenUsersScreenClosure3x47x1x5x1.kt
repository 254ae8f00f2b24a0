package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the password field into its state unchanged.
 */
internal class UsersScreenUsersScreenClosure3x47x1x5x1(private val addPassword: MutableState<String>) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        setAddPassword(this@UsersScreenUsersScreenClosure3x47x1x5x1.addPassword, it)
    }
}
