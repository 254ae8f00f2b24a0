/*
 * Bottom-bar person icon whose tint follows the shared screen state. Because composition reads
 * currentScreen.value, the icon recomposes whenever the screen changes.
 */
package com.melnono.flexylik

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Bottom bar icon for [Screen.Profile], tinted with the primary color while that screen is shown.
 */
internal class ProfileTabIcon(
    private val currentScreen: MutableState<Screen>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The content description comes from a string resource, so it follows the device language.
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = stringResource(R.string.nav_profile),
            modifier =
                Modifier
                    .size(24.dp),
            tint = if (currentScreen.value == Screen.Profile) {
                MaterialTheme.colorScheme.primary
            } else {
                // Any other screen gets the on-surface-variant color at 70% opacity, which keeps
                // the active tab visually distinct.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
            },
        )
    }
}
