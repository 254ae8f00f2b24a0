package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.melnono.flexylik.model.IdoomClient

/**
 * Item content showing this client's `number`.
 *
 * @param client Data for this item; its phone number goes into `Text`.
 */
internal class IdoomClientItemNumber(
    private val client: IdoomClient
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Shows the number exactly as stored. The 4G/ADSL checks elsewhere read the same string.
        Text(text = client.number)
    }
}
