package com.melnono.flexylik

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The bottom bar's tab row: Home, a gap under the Top Up button, Idoom and Profile.
 */
internal fun BottomBarTabRow(currentScreen: MutableState<Screen>): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { currentScreen.value = Screen.Home }) {
            Icon(
                imageVector = Icons.Default.Home,
                contentDescription = stringResource(R.string.nav_home),
                tint = if (currentScreen.value == Screen.Home) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
            )
        }
        Spacer(modifier = Modifier.width(65.dp))
        IconButton(onClick = IdoomTabClick(currentScreen)) { IdoomTabIcon(currentScreen)() }
        IconButton(onClick = ProfileTabClick(currentScreen)) { ProfileTabIcon(currentScreen)() }
    }
}
