/*
 * Closes the card's context menu first, then runs the delete request callback it was given.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersCardMenuDeleteClick(private val onDeleteRequest: () -> Unit, private val showContextMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showContextMenu.value = false
        onDeleteRequest()
    }
}
