/*
 * Opens the role dropdown by setting the expanded flag shared with the menu and its dismiss
 * callback.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersRoleMenuOpen(private val expanded: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        expanded.value = true
    }
}
