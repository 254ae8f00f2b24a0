package com.melnono.flexylik.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.melnono.flexylik.model.IdoomClient

/**
 * Item content showing this client's `name`.
 *
 * @param client Data for this item; its name goes into `Text`.
 */
internal class IdoomClientItemName(
    private val client: IdoomClient
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Shows the raw name string with no formatting or fallback, so an empty name renders an
        // empty line.
        Text(text = client.name)
    }
}
