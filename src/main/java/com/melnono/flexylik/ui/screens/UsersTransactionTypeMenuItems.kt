/*
 * Builds the transaction type dropdown from the given list. Each entry is labelled the same way as
 * UsersTransactionTypeLabel, so the menu and the button agree. A click stores the raw type in the
 * shared selection and closes the menu.
 */
package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melnono.flexylik.R
import java.util.Locale

internal class UsersTransactionTypeMenuItems(
    private val transactionTypes: List<String>,
    private val selectedTransactionTypeState: MutableState<String>,
    private val expandedState: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // One entry per element, in list order, duplicates included.
        for (transactionType in transactionTypes) {
            // The raw type, not its label, is stored on click, so the button can derive its own
            // translated or capitalized text from it.
            DropdownMenuItem(
                text = {
                    val text =
                        when (transactionType) {
                            "paid" -> stringResource(R.string.users_add_funds_type_paid)

                            "payment" -> stringResource(R.string.users_add_funds_type_payment)

                            "unpaid" -> stringResource(R.string.users_add_funds_type_unpaid)

                            else -> {
                                // Unknown type: show it as is, first letter capitalized
                                if (transactionType.isNotEmpty()) {
                                    // uppercase yields a String because some characters expand,
                                    // e.g. 'ß' becomes "SS", so the result is joined with the rest
                                    // rather than replacing a single char.
                                    transactionType[0].toString()
                                        .uppercase(Locale.ROOT) + transactionType.substring(
                                        1
                                    )
                                } else {
                                    // An empty type gives a blank entry that can still be picked.
                                    transactionType
                                }
                            }
                        }
                    Text(text = text)
                },
                onClick = {
                    selectedTransactionTypeState.value = transactionType
                    expandedState.value = false
                }
            )
        }
    }
}
