/*
 * Hosts the app's single activity. It applies the saved language before creation, builds the login
 * view model, logs out and recreates on session expiry, and sends push-notification intents either
 * to the browser or to a pending in-app screen. MainNavigation reads that pending screen, switches
 * its saved current screen to it and reports it handled. The drawer, top bar, bottom bar and
 * content all write that one current-screen state. PinScreen collects a four-character PIN for a
 * caller-supplied submit callback.
 */
package com.melnono.flexylik

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.ui.components.AppHeader
import com.melnono.flexylik.ui.theme.MelnoNoTheme
import com.melnono.flexylik.utils.GlobalContextProvider
import com.melnono.flexylik.utils.LanguageSwitcher
import com.melnono.flexylik.utils.LocaleHelper
import com.melnono.flexylik.viewmodel.LoginViewModel
import com.melnono.flexylik.viewmodel.ProfileViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Set in onCreate before the session-expiry collector or the UI is attached; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var loginViewModel: LoginViewModel

    // Navigation state for push notification deep linking
    internal val pendingScreen = mutableStateOf<Screen?>(null)

    /**
     * Wraps the base context with the saved language before the activity uses it, so resources
     * resolve in that language from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getLanguage(newBase)
        super.attachBaseContext(LocaleHelper.updateResources(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set correct layout direction from saved language before content initializes
        LanguageSwitcher.setLayoutDirection(this, LocaleHelper.getLanguage(this))
        super.onCreate(savedInstanceState)
        // Registered here and cleared in onDestroy; after a recreate, the new instance registers
        // itself again.
        GlobalContextProvider.setActivity(this)
        // AppContainer is initialized before the login factory is requested from it two lines
        // below.
        AppContainer.initialize(applicationContext)

        val loginViewModelFactory = AppContainer.provideLoginViewModelFactory(applicationContext)
        // The factory is called directly rather than through a ViewModelProvider, so no
        // ViewModelStore holds this instance and each activity instance, including a recreated
        // one, gets its own.
        loginViewModel = loginViewModelFactory.create(LoginViewModel::class.java)

        // Listen for session expiration from AuthenticationInterceptor
        com.melnono.flexylik.network.AuthenticationInterceptor.sessionExpiredEvent
            .onEach {
                Log.d("MainActivity", "Session expired, logging out user...")
                // Logout is called first and recreate second inside one coroutine; the collection
                // itself runs in lifecycleScope and stops when this instance is destroyed.
                lifecycleScope.launch {
                    loginViewModel.logout()
                    recreate()
                }
            }
            .launchIn(lifecycleScope)

        // Get FCM token
        com.google.firebase.messaging.FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token fetch is only logged; on success only the fact is logged and
                    // the token value is not read.
                    android.util.Log.w("FCM", "Fetching FCM token failed", task.exception)
                    return@addOnCompleteListener
                }

                android.util.Log.d("FCM", "Current FCM token received")
            }

        // Request POST_NOTIFICATIONS permission on Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Runs only on API 33 and later, and the request is skipped when the permission is
            // already granted.
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    1001
                )
            }
        }

        setContent {
            MelnoNoTheme {
                MainActivityContent(this)()
            }
        }

        // Handle notification intent if app was opened from a push notification
        handleNotificationIntent(intent)
    }

    /**
     * A notification tapped while the activity already exists arrives here instead of onCreate;
     * the new intent is passed on directly because getIntent still returns the starting one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    /**
     * Parse push notification intent to extract notification_type and notification_url.
     * If notification_type == "apk_update" and a URL is present, open URL in browser.
     * Otherwise, if the intent came from a notification, navigate to in-app notification screen.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) return

        val extras = intent.extras

        // Extract type and URL (support multiple key formats)
        val type = intent.getStringExtra("notification_type")
            ?: intent.getStringExtra("type")
            ?: extras?.getString("gcm.notification.type")
            ?: extras?.getString("gcm.n.type")

        // Each lookup falls through to the next key only on null, so the first non-null key in
        // this order wins, the same as for type above.
        val url = intent.getStringExtra("notification_url")
            ?: intent.getStringExtra("url")
            ?: extras?.getString("gcm.notification.url")
            ?: extras?.getString("gcm.n.url")

        // Check if this intent is from a notification
        val isFromNotification = type != null || url != null ||
            extras?.containsKey("gcm.notification.type") == true ||
            extras?.containsKey("gcm.n.type") == true

        // An apk_update with a missing or blank URL does not stop here; its type is non-null, so
        // it falls through to the in-app notifications screen.
        if (type == "apk_update" && !url.isNullOrBlank()) {
            // Open URL in external browser
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(
                    if (url.startsWith("http://") || url.startsWith("https://")) url
                    else "https://$url"
                )).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                startActivity(browserIntent)
            } catch (e: Exception) {
                android.util.Log.w("FCM", "Failed to open notification URL", e)
            }
            return
        }

        // Setting the Screen value that is already pending is not a state change, so a repeat
        // notification re-navigates only after the pending value was cleared to null.
        if (isFromNotification) {
            // Navigate to in-app notifications screen
            pendingScreen.value = Screen.Notifications
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalContextProvider.setActivity(null)
    }

    /**
     * Only delegates to LanguageSwitcher.switchLanguage with this activity and the given code.
     */
    fun applyLanguageAndRecreate(languageCode: String) {
        LanguageSwitcher.switchLanguage(this, languageCode)
    }
}

/**
 * Keeps one current-screen state that every bar, the drawer and the content change through the
 * same setter. It loads the unread notification count once on entry and again whenever
 * onRefreshUnreadCount is called.
 */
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
    // Screen.Saver lets the selected screen survive configuration changes and saved-state restore;
    // it starts at Home.
    var currentScreen by rememberSaveable(stateSaver = Screen.Saver) { mutableStateOf<Screen>(Screen.Home) }
    // Keyed on pendingScreen: a non-null value switches screens and then calls
    // onPendingScreenHandled, while null does nothing and leaves the current screen as it is.
    LaunchedEffect(pendingScreen) {
        if (pendingScreen != null) {
            currentScreen = pendingScreen
            onPendingScreenHandled()
        }
    }
    // The when has no else branch, so every Screen case must appear here; a new Screen will not
    // compile until it gets a title.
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
    // Preferences are fetched on every recomposition, but remember reads the hidden-balance flag
    // only once; later changes come through the top bar's setter, which also receives prefs.
    val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    var isBalanceHidden by remember { mutableStateOf(prefs.getBoolean("is_balance_hidden", false)) }

    // Starts at 0 and is not saved, so 0 shows until the first loadUnreadCount callback arrives.
    var unreadCount by remember { mutableStateOf(0) }

    // Snackbar for error messages
    LaunchedEffect(loginState.errorMessage) {
        // The snackbar runs in the remembered scope rather than the effect's own, so a new message
        // cancels only the effect, not a snackbar already showing; an identical repeated message
        // keeps the key and is not shown again.
        loginState.errorMessage?.let { message ->
            scope.launch {
                snackbarHostState.showSnackbar(message)
            }
        }
    }

    // Each call starts a separate load in the remembered scope, and whichever callback completes
    // last sets the count.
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
                    screenTitle = screenTitle,
                    scope = scope,
                    drawerState = drawerState,
                    currentScreen = currentScreen,
                    unreadCount = unreadCount,
                    profileState = profileState,
                    isBalanceHidden = isBalanceHidden,
                    onBalanceHiddenChange = { isBalanceHidden = it },
                    prefs = prefs,
                    onScreenSelected = { currentScreen = it }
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

/**
 * The typed PIN lives only in this composable and leaves through onPinSubmit; user ID, loading
 * state, error text and attempt count come from the caller.
 */
@Composable
fun PinScreen(
    userId: String?,
    onPinSubmit: (String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    pinAttempts: Int
) {
    // Plain remember, so typed digits are lost on a configuration change.
    var pin by remember { mutableStateOf("") }

    Column(

        modifier = Modifier.fillMaxSize()

    ) {

        AppHeader(screenTitle = stringResource(R.string.pin_title))


        Column(

            modifier = Modifier

                .fillMaxSize()

                .weight(1f)

                .padding(16.dp),

            verticalArrangement = Arrangement.Center,

            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            // Shows three minus the attempts used, so a pinAttempts of 1 displays 2.
            Text(text = stringResource(R.string.pin_attempts_remaining, 3 - pinAttempts))

            Spacer(modifier = Modifier.height(16.dp))

            // onValueChange rejects any edit longer than four characters outright, so a
            // five-character paste leaves the PIN unchanged; the number keyboard is only a hint
            // and non-digits are not filtered.
            OutlinedTextField(

                value = pin,

                onValueChange = {

                    if (it.length <= 4) pin = it

                },

                label = { pinLabel() },

                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)

            )

            Spacer(modifier = Modifier.height(16.dp))

            // A null userId is formatted as an empty string.
            Text(

                text = stringResource(R.string.pin_user_id, userId ?: ""),

                style = MaterialTheme.typography.bodyLarge

            )

            Spacer(modifier = Modifier.height(16.dp))

            // Enabled only with exactly four characters and no request in progress, so this button
            // cannot submit while loading.
            Button(

                onClick = { onPinSubmit(pin) },

                enabled = !isLoading && pin.length == 4

            ) {

                // While loading, the spinner replaces the label inside the same button.
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp))

                else Text(stringResource(R.string.pin_verify))

            }

            // The error text appears below the button only while errorMessage is non-null.
            if (errorMessage != null) {

                Spacer(modifier = Modifier.height(8.dp))

                Text(errorMessage, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))

            }

        }

    }

}
