/*
 * Opens the status dropdown by passing true to setStatusExpanded with the state it holds.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddStatusMenuOpen(private val statusExpanded: MutableState<Boolean>) : () -> Unit {
    public override fun invoke() {
        setStatusExpanded(statusExpanded, true)
    }
}
