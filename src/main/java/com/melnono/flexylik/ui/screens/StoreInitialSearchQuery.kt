/*
 * Supplies the initial search query: each call returns a fresh MutableState holding an empty
 * string.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The query starts empty.
 */
internal object StoreInitialSearchQuery : () -> MutableState<String> {
	override fun invoke(): MutableState<String> = mutableStateOf("")
}
