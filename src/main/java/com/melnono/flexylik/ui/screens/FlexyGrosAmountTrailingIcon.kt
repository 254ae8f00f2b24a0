/*
 * Trailing icon slot for the amount field: a clear button that is shown only while the amount
 * state holds text and empties that state on tap.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R

internal class FlexyGrosAmountTrailingIcon(
    private val amount: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // When the amount is empty the slot emits nothing, so the field shows no icon until text
        // is entered.
        if (amount.value.isNotEmpty()) {
            // Writing an empty string makes the check above false on the next recomposition, which
            // hides the button.
            IconButton(onClick = { amount.value = "" }) {
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = stringResource(R.string.topup_clear)
                )
            }
        }
    }
}
