package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState

internal class UsersScreenUsersScreenClosure3x2x1x3x2x1(
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw text with no trimming, so the field shows exactly what was typed.
     */
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
