/*
 * Draws a full-width header bar with a centred title and, when a balance is given, a balance line
 * that the user can mask. The masked flag is read from the private "app_preferences" store into
 * Compose state and written back on each tap, so the choice persists across app restarts. In dark
 * theme, fixed grey colours replace the Material container colours.
 */
package com.melnono.flexylik.ui.components

import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AppHeader(screenTitle: String, balance: Double? = null) {
    val context = LocalContext.current
    val sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    // Without a key, remember reads the preference only when this header first enters composition.
    // A later change made by another header instance shows here only after this one is recreated.
    var isBalanceHidden by remember {
        mutableStateOf(sharedPreferences.getBoolean("is_balance_hidden", false))
    }

    val isDarkTheme = isSystemInDarkTheme()
    val containerColor = if (isDarkTheme) Color(0xFF1F1F1F) else MaterialTheme.colorScheme.primaryContainer
    val contentColor = if (isDarkTheme) Color(0xFFE0E0E0) else MaterialTheme.colorScheme.onPrimaryContainer

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = containerColor,
        tonalElevation = 4.dp
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = screenTitle,
                color = contentColor,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center
            )
            // A null balance omits the whole row, including the toggle, so title-only screens just
            // leave out the argument.
            if (balance != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // A hidden balance shows as four asterisks. Otherwise 1234.5 renders as
                    // "Balance: 1234.50 DA".
                    Text(
                        text = "Balance: ${if (isBalanceHidden) "****" else formatBalance(balance)}",
                        color = contentColor.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                    IconButton(
                        onClick = {
                            isBalanceHidden = !isBalanceHidden
                            sharedPreferences.edit().putBoolean("is_balance_hidden", isBalanceHidden).apply()
                        },
                        modifier = Modifier.size(32.dp)
                    ) {
                        Icon(
                            imageVector = if (isBalanceHidden) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = if (isBalanceHidden) "Show balance" else "Hide balance",
                            modifier = Modifier.size(16.dp),
                            tint = contentColor.copy(alpha = 0.6f)
                        )
                    }
                }
            }
        }
    }
}

private fun formatBalance(balance: Double): String {
    // The format uses the default locale, so the separator can be a comma, as in "1234,50 DA". It
    // rounds to two places, so -3.456 gives "-3.46 DA".
    return String.format("%.2f DA", balance)
}
