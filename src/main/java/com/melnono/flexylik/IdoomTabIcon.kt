package com.melnono.flexylik

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Bottom bar icon for [Screen.Idoom], tinted with the primary color while that screen is shown.
 */
internal class IdoomTabIcon(
    private val currentScreen: MutableState<Screen>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Wifi,
            contentDescription = stringResource(R.string.nav_idoom),
            modifier =
                Modifier
                    .size(24.dp),
            tint = if (currentScreen.value == Screen.Idoom) {
                // Highlight only for the exact screen this icon targets; any other screen,
                // including TopUp, gets the dimmed tint.
                MaterialTheme.colorScheme.primary
            } else {
                // Same dimmed tint (onSurfaceVariant at 70% alpha) as the other inactive tabs and
                // the Top Up label, so all unselected items match.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
            },
        )
    }
}
