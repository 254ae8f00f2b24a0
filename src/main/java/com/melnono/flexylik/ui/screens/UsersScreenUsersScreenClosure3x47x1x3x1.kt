package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the email field into its state unchanged.
 */
internal class UsersScreenUsersScreenClosure3x47x1x3x1(private val addEmail: MutableState<String>) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        setAddEmail(this@UsersScreenUsersScreenClosure3x47x1x3x1.addEmail, it)
    }
}
