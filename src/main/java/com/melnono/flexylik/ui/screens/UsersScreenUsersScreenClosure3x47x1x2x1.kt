package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the last-name field into its state unchanged.
 */
internal class UsersScreenUsersScreenClosure3x47x1x2x1(private val addLastName: MutableState<String>) : Function1<String, Unit> {
    public override fun invoke(it: String) {
        setAddLastName(this@UsersScreenUsersScreenClosure3x47x1x2x1.addLastName, it)
    }
}
