package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

internal class UsersScreenUsersScreenClosure3x47x1x8x1(
    private val addBalance: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Only accept an empty field or a plain decimal number
        if (it.isEmpty() || it.matches(Regex("^\\d*\\.?\\d*$"))) {
            addBalance.value = it
        }
    }
}
