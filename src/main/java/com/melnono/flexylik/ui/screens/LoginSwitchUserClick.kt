/*
 * Switch-user action that shows the full login form in place of the quick-login view.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class LoginSwitchUserClick(
    private val showFullLoginFormState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFullLoginFormState.value = true
    }
}
