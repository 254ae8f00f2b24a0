/*
 * Closes the role dropdown by clearing the expanded flag it shares with the menu.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersRoleMenuDismiss(private val expanded: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        expanded.value = false
    }
}
