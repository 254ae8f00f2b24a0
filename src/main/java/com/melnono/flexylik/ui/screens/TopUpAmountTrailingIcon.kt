package com.melnono.flexylik.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Clear button for the amount. */
internal class TopUpAmountTrailingIcon(
    private val amountState: MutableState<String>,
) : @Composable () -> Unit {
    /**
     * Reading amountState here makes the button appear or disappear as soon as the field changes.
     */
    @Composable
    override fun invoke() {
        // Кнопка очистки для суммы — visible only while the field has text.
        if (amountState.value.length > 0) IconButton(onClick = { amountState.value = "" }) { Icon(Icons.Filled.Clear, "Очистить") }
    }
}
