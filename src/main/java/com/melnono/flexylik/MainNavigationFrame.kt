package com.melnono.flexylik

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.ui.screens.FlexyGrosScreen
import com.melnono.flexylik.ui.navigation.ScanNavHost
import com.melnono.flexylik.ui.navigation.ScanRoute
import com.melnono.flexylik.ui.screens.HomeScreen
import com.melnono.flexylik.ui.screens.UsersScreen
import com.melnono.flexylik.ui.screens.ServiceRequestsScreen
import com.melnono.flexylik.ui.screens.ServicesScreen
import com.melnono.flexylik.ui.screens.StoreHistoryScreen
import com.melnono.flexylik.ui.screens.StoreScreen
import com.melnono.flexylik.ui.screens.TopUpHistoryScreen
import com.melnono.flexylik.ui.screens.TopUpScreen
import com.melnono.flexylik.ui.screens.GainsScreen
import com.melnono.flexylik.ui.screens.NotificationsScreen
import com.melnono.flexylik.ui.screens.ProfileScreen
import com.melnono.flexylik.ui.screens.TransactionsHistoryScreen
import com.melnono.flexylik.ui.screens.IdoomHistoryScreen
import com.melnono.flexylik.ui.screens.IdoomScreen
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The current screen in the form the drawer, bottom bar and screen handlers take it: read from
 * MainNavigation's state, written through its callback.
 */
internal class ScreenState(
    private val screen: Screen,
    private val onScreenSelected: (Screen) -> Unit
) : MutableState<Screen> {
    override var value: Screen
        get() = screen
        set(value) = onScreenSelected(value)

    override fun component1(): Screen = screen

    override fun component2(): (Screen) -> Unit = onScreenSelected
}

@Composable
fun ColumnScope.DrawerContent(
    currentScreen: Screen,
    onScreenSelected: (Screen) -> Unit,
    scope: CoroutineScope,
    drawerState: DrawerState,
    profileState: ProfileViewModel.ProfileUiState,
    onLogout: () -> Unit
) {
    val profile = rememberUpdatedState(profileState)
    DrawerSheetContent(ScreenState(currentScreen, onScreenSelected), scope, drawerState, profile, onLogout)(this)
}

/** The drawer's header: who is signed in, with their user ID and role. */
@Composable
fun DrawerProfileHeader() {
    val context = LocalContext.current
    val profileViewModel: ProfileViewModel = viewModel(factory = AppContainer.provideProfileViewModelFactory(context))
    val profile by profileViewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(
            text = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ").ifBlank { profile.username ?: "" },
            style = MaterialTheme.typography.titleMedium
        )
        profileViewModel.getUserId().ifEmpty { null }?.let { Text(stringResource(R.string.profile_user_id, it), style = MaterialTheme.typography.bodySmall) }
        profile.userRole?.let { Text(it.replaceFirstChar { c -> c.uppercase() }, style = MaterialTheme.typography.bodySmall) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScaffoldTopBar(
    screenTitle: String,
    scope: CoroutineScope,
    drawerState: DrawerState,
    currentScreen: Screen,
    unreadCount: Int,
    profileState: ProfileViewModel.ProfileUiState,
    isBalanceHidden: Boolean,
    onBalanceHiddenChange: (Boolean) -> Unit,
    prefs: SharedPreferences,
    onScreenSelected: (Screen) -> Unit
) {
    TopAppBar(
        title = { Text(screenTitle) },
        navigationIcon = {
            IconButton(onClick = { scope.launch(block = ToggleDrawerBlock(drawerState)) }) {
                Icon(Icons.Default.Menu, contentDescription = stringResource(R.string.nav_menu))
            }
        },
        actions = {
            if (currentScreen != Screen.Profile) {
                Text(if (isBalanceHidden) "****" else String.format("%.2f DA", profileState.balance ?: 0.0))
            }
            IconButton(onClick = {
                prefs.edit().putBoolean("is_balance_hidden", !isBalanceHidden).apply()
                onBalanceHiddenChange(!isBalanceHidden)
            }) {
                Icon(if (isBalanceHidden) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = null)
            }
            IconButton(onClick = { onScreenSelected(Screen.Notifications) }) {
                BadgedBox(badge = { if (unreadCount > 0) Badge { Text(unreadCount.toString()) } }) {
                    Icon(Icons.Default.Notifications, contentDescription = stringResource(R.string.nav_notifications))
                }
            }
        }
    )
}

@Composable
fun ScaffoldBottomBar(currentScreen: Screen, onScreenSelected: (Screen) -> Unit) {
    BottomNavigationBar(ScreenState(currentScreen, onScreenSelected))()
}

/** Shows the screen chosen in the drawer, the bottom bar or a Home tile. */
@Composable
fun ScaffoldContent(
    padding: PaddingValues,
    onLogout: () -> Unit,
    profileViewModel: ProfileViewModel,
    currentScreen: Screen,
    onScreenSelected: (Screen) -> Unit,
    onRefreshUnreadCount: () -> Unit,
    snackbarHostState: SnackbarHostState,
    profileState: ProfileViewModel.ProfileUiState
) {
    val screen = ScreenState(currentScreen, onScreenSelected)
    Box(modifier = Modifier.padding(padding).fillMaxSize()) {
        when (currentScreen) {
            Screen.Home -> HomeScreen(
                onTopUpClick = HomeTopUpClick(screen),
                onIdoomClick = HomeIdoomClick(screen),
                onStoreClick = HomeStoreClick(screen),
                onServicesClick = HomeServicesClick(screen)
            )
            Screen.Users -> UsersScreen(onBackClick = UsersBackClick(screen))
            Screen.Store -> StoreScreen()
            Screen.Services -> ServicesScreen()
            Screen.StoreHistory -> StoreHistoryScreen()
            Screen.ServiceRequests -> ServiceRequestsScreen(onBackClick = ServiceRequestsBackClick(screen))
            Screen.TopUp -> TopUpScreen()
            Screen.TopUpHistory -> TopUpHistoryScreen()
            Screen.FlexyGros -> FlexyGrosScreen()
            Screen.Profile -> ProfileScreen(profileViewModel, onLogout, snackbarHostState)
            Screen.Gains -> GainsScreen()
            Screen.TransactionsHistory -> TransactionsHistoryScreen(onBackClick = BackToHomeClick(screen))
            Screen.Notifications -> NotificationsScreen(onRefreshUnreadCount)
            Screen.Scanner -> ScanNavHost(ScanRoute.Scanner.route, BackToHomeClick(screen))
            Screen.ScanHistory -> ScanNavHost(ScanRoute.History.route, BackToHomeClick(screen))
            Screen.Idoom -> IdoomScreen()
            Screen.IdoomHistory -> IdoomHistoryScreen()
            else -> {}
        }
    }
}

/** Hands the number of unread notifications to onResult; a failed call leaves it unchanged. */
suspend fun loadUnreadCount(apiService: ApiService, onResult: (Int) -> Unit) {
    try {
        val response = apiService.getUnreadNotificationsCount()
        response.body()?.takeIf { response.isSuccessful && it.success }?.let { onResult(it.count) }
    } catch (e: Exception) {
        android.util.Log.w("MainActivity", "Unread count failed", e)
    }
}

@Composable
fun pinLabel() {
    Text(stringResource(R.string.pin_label))
}
