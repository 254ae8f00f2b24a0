package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

// Stores the text typed into the new-password field.
internal class ChangePasswordNewPasswordChange(private val newPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Every keystroke replaces the whole stored value, including an empty string after
        // clearing.
        newPassword.value = it
    }
}
