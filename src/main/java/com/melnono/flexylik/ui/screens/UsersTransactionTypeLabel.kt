/*
 * Shows the chosen transaction type on the picker button. The three known types use translated
 * strings, and any other value is shown raw with its first character upper-cased.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R
import java.util.Locale

internal class UsersTransactionTypeLabel(
    private val selectedTransactionTypeState: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading the state's value here makes the label recompose when a menu item is picked.
        val text =
            when (selectedTransactionTypeState.value) {
                "paid" -> stringResource(R.string.users_add_funds_type_paid)

                "payment" -> stringResource(R.string.users_add_funds_type_payment)

                "unpaid" -> stringResource(R.string.users_add_funds_type_unpaid)

                else -> {
                    // Unknown type: show it as is, first letter capitalized
                    val raw = selectedTransactionTypeState.value
                    if (raw.isNotEmpty()) {
                        // Locale.ROOT keeps the casing independent of the device language; e.g.
                        // "refund" becomes "Refund" and the rest stays as it was.
                        raw[0].toString().uppercase(Locale.ROOT) + raw.substring(1)
                    } else {
                        // An empty value has no first character to change, so it passes through
                        // and the label shows nothing.
                        raw
                    }
                }
            }
        Text(text = text)
    }
}
