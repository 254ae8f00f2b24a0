package com.melnono.flexylik

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer sheet content, run as the body of a ColumnScope. Which entries appear depends on the
 * profile's role and flags, read from profileState on each composition.
 */
internal class DrawerSheetContent(
    private val currentScreen: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val profileState: State<ProfileViewModel.ProfileUiState>,
    private val onLogout: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    
    @Composable
    override fun invoke(sheetScope: ColumnScope) {
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 140.dp)
            ) {
                item { DrawerProfileHeader() }
                item { HorizontalDivider() }

                item(content = HomeDrawerItem(currentScreen, scope, drawerState))

                // The entry after the first shows for admins or when flexyGrosEnabled is set. Both
                // checks compare exact lowercase strings, so "Admin" would not match.
                if (profileState.value.userRole == "admin" || profileState.value.flexyGrosEnabled) {
                    item(content = FlexyGrosDrawerItem(currentScreen, scope, drawerState))
                }

                item { GainsDrawerItem(currentScreen, scope, drawerState)(this) }

                // Admins and resellers both get this entry. Any other role, including an empty
                // one, hides it.
                if (profileState.value.userRole == "admin" || profileState.value.userRole == "reseller") {
                    item { UsersDrawerItem(currentScreen, scope, drawerState)(this) }
                }

                item { TopUpHistoryDrawerItem(currentScreen, scope, drawerState)(this) }

                item { IdoomHistoryDrawerItem(currentScreen, scope, drawerState)(this) }

                item { StoreHistoryDrawerItem(currentScreen, scope, drawerState)(this) }

                item { ServiceRequestsDrawerItem(currentScreen, scope, drawerState)(this) }

                item { TransactionsHistoryDrawerItem(currentScreen, scope, drawerState)(this) }

                item { HorizontalDivider() }

                // Only the "admin" role adds this entry, and it sits after the last divider.
                if (profileState.value.userRole == "admin") {
                    item(content = ScanHistoryDrawerItem(currentScreen, scope, drawerState))
                }
            }

            // Bottom actions: Logout + Version pinned at the bottom outside the scrolling list
            androidx.compose.foundation.layout.Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The logout callback runs first. The drawer close is then launched on scope, so
                // the callback itself never waits for the animation.
                NavigationDrawerItem(
                    icon = { Icon(Icons.Default.ExitToApp, null, tint = MaterialTheme.colorScheme.error) },
                    label = { Text("Déconnexion") },
                    selected = false,
                    onClick = {
                        onLogout()
                        scope.launch { drawerState.close() }
                    }
                )
                // The version text is a fixed literal and is not read from the build.
                Text(
                    text = "Version 0.1.16",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                )
            }
        }
    }
}
