package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Stores the text typed into the confirm-password field.
internal class ChangePasswordConfirmPasswordChange(private val confirmPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Every keystroke replaces the whole stored value, including an empty string after
        // clearing.
        confirmPassword.value = it
    }
}
