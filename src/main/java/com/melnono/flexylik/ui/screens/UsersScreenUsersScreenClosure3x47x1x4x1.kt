package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the phone field into its state unchanged.
 */
internal class UsersScreenUsersScreenClosure3x47x1x4x1(private val addPhone: MutableState<String>) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        setAddPhone(this@UsersScreenUsersScreenClosure3x47x1x4x1.addPhone, it)
    }
}
