package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

internal class UsersAddBalanceChange(
    private val addBalance: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only accept an empty field or a plain decimal number
        if (text.isEmpty() || text.matches(Regex("^\\d*\\.?\\d*$"))) {
            addBalance.value = text
        }
    }
}
