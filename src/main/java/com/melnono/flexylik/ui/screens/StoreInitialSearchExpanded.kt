/*
 * Supplies the initial search-bar state: each call returns a fresh MutableState holding false.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Search starts collapsed.
 */
internal object StoreInitialSearchExpanded : () -> MutableState<Boolean> {
	override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
