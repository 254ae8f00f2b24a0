/*
 * Closes the status dropdown when the menu asks to be dismissed, such as on an outside tap.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersAddStatusMenuDismiss(
    private val statusExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        statusExpanded.value = false
    }
}
