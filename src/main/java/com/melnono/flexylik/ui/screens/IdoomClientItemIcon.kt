package com.melnono.flexylik.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.melnono.flexylik.model.IdoomClient

import kotlin.text.Regex

/**
 * Item content: device type icon.
 *
 * Phone icon for 4G (12 digits starting with `2134`),
 * home icon for landlines and other numbers.
 *
 * @param client Item by which device type determined.
 */
internal class IdoomClientItemIcon(
    private val client: IdoomClient
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The pattern is anchored on both ends, so the whole number must be exactly 12 digits:
        // "213412345678" gets the phone icon, while "0213412345678" or "2134 1234 5678" get the
        // home icon.
        val icon = if (client.number.matches(Regex("^2134\\d{8}$"))) {
            Icons.Outlined.PhoneAndroid
        } else {
            Icons.Outlined.Home
        }
        // The icon has no content description, so it is not announced by accessibility services.
        Icon(
            imageVector = icon,
            contentDescription = null
        )
    }
}
