package com.melnono.flexylik

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.ui.components.AppHeader
import com.melnono.flexylik.viewmodel.LoginViewModel
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.launch

@Composable
fun MainNavigation(
    loginState: LoginViewModel.LoginUiState,
    profileViewModel: ProfileViewModel,
    onLogout: () -> Unit,
    pendingScreen: Screen?,
    onPendingScreenHandled: () -> Unit
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    var currentScreen by rememberSaveable(stateSaver = Screen.saver) { mutableStateOf<Screen>(Screen.Home) }
    LaunchedEffect(pendingScreen) {
        if (pendingScreen != null) {
            currentScreen = pendingScreen
            onPendingScreenHandled()
        }
    }
    val screenTitle = when (currentScreen) {
        Screen.Home -> stringResource(R.string.nav_home)
        Screen.Profile -> stringResource(R.string.nav_profile)
        Screen.TopUp -> stringResource(R.string.nav_top_up)
        Screen.FlexyGros -> stringResource(R.string.nav_flexy_gros)
        Screen.TopUpHistory -> stringResource(R.string.nav_top_up_history)
        Screen.IdoomHistory -> stringResource(R.string.nav_idoom_history)
        Screen.Idoom -> stringResource(R.string.nav_idoom)
        Screen.Store -> stringResource(R.string.nav_store)
        Screen.Services -> stringResource(R.string.nav_services)
        Screen.StoreHistory -> stringResource(R.string.nav_store_history)
        Screen.ServiceRequests -> stringResource(R.string.nav_service_requests)
        Screen.TransactionsHistory -> stringResource(R.string.nav_transactions_history)
        Screen.Scanner -> stringResource(R.string.nav_scanner)
        Screen.ScanHistory -> stringResource(R.string.nav_scan_history)
        Screen.Users -> stringResource(R.string.nav_users)
        Screen.Gains -> stringResource(R.string.nav_gains)
        Screen.Notifications -> stringResource(R.string.nav_notifications)
    }
    val profileState by profileViewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val apiService = remember { AppContainer.getApiService(context) }
    val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    var isBalanceHidden by remember { mutableStateOf(prefs.getBoolean("is_balance_hidden", false)) }

    var unreadCount by remember { mutableStateOf(0) }

    // Snackbar for error messages
    LaunchedEffect(loginState.errorMessage) {
        loginState.errorMessage?.let { message ->
            scope.launch {
                snackbarHostState.showSnackbar(message)
            }
        }
    }

    val onRefreshUnreadCount: () -> Unit = {
        scope.launch {
            loadUnreadCount(apiService) { unreadCount = it }
        }
    }

    LaunchedEffect(Unit) {
        onRefreshUnreadCount()
    }
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier.width(300.dp),
                drawerShape = RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp),
                drawerContainerColor = MaterialTheme.colorScheme.surface
            ) {
                DrawerContent(
                    currentScreen = currentScreen,
                    onScreenSelected = { currentScreen = it },
                    scope = scope,
                    drawerState = drawerState,
                    profileState = profileState,
                    onLogout = onLogout
                )
            }
        }
    ) {
        Scaffold(
            topBar = {
                ScaffoldTopBar(
                    scope = scope,
                    drawerState = drawerState,
                    currentScreen = currentScreen,
                    unreadCount = unreadCount,
                    profileState = profileState,
                    isBalanceHidden = isBalanceHidden,
                    onBalanceHiddenChange = { isBalanceHidden = it },
                    prefs = prefs
                )
            },
            bottomBar = {
                ScaffoldBottomBar(
                    currentScreen = currentScreen,
                    onScreenSelected = { currentScreen = it }
                )
            },
            content = { padding ->
                ScaffoldContent(
                    padding = padding,
                    onLogout = onLogout,
                    profileViewModel = profileViewModel,
                    currentScreen = currentScreen,
                    onScreenSelected = { currentScreen = it },
                    onRefreshUnreadCount = onRefreshUnreadCount,
                    snackbarHostState = snackbarHostState,
                    profileState = profileState
                )
            }
        )
    }
}

@Composable
fun PinScreen(
    userId: String?,
    onPinSubmit: (String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    pinAttempts: Int
) {
    var pin by remember { mutableStateOf("") }

    Column(

        modifier = Modifier.fillMaxSize()

    ) {

        AppHeader(title = stringResource(R.string.pin_title))


        Column(

            modifier = Modifier

                .fillMaxSize()

                .weight(1f)

                .padding(16.dp),

            verticalArrangement = Arrangement.Center,

            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            Text(text = stringResource(R.string.pin_attempts_remaining, 3 - pinAttempts))

            Spacer(modifier = Modifier.height(16.dp))

            OutlinedTextField(

                value = pin,

                onValueChange = {

                    if (it.length <= 4) pin = it

                },

                label = { pinLabel() },

                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)

            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(

                text = stringResource(R.string.pin_user_id, userId ?: ""),

                style = MaterialTheme.typography.bodyLarge

            )

            Spacer(modifier = Modifier.height(16.dp))

            Button(

                onClick = { onPinSubmit(pin) },

                enabled = !isLoading && pin.length == 4

            ) {

                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp))

                else Text(stringResource(R.string.pin_verify))

            }

            if (errorMessage != null) {

                Spacer(modifier = Modifier.height(8.dp))

                Text(errorMessage, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))

            }

        }

    }

}
