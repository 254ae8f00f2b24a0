package com.melnono.flexylik

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.ui.theme.MelnoNoTheme
import com.melnono.flexylik.utils.GlobalContextProvider
import com.melnono.flexylik.utils.LanguageSwitcher
import com.melnono.flexylik.utils.LocaleHelper
import com.melnono.flexylik.viewmodel.LoginViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    internal lateinit var loginViewModel: LoginViewModel

    // Navigation state for push notification deep linking
    internal val pendingScreen = mutableStateOf<Screen?>(null)

    /**
     * Wraps the base context with the saved language before any resources load, so strings and
     * layouts resolve in the chosen locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = LocaleHelper.getLanguage(newBase)
        super.attachBaseContext(LocaleHelper.updateResources(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set correct layout direction from saved language before content initializes
        LanguageSwitcher.setLayoutDirection(this, LocaleHelper.getLanguage(this))
        super.onCreate(savedInstanceState)
        // Registers this activity globally; onDestroy clears it again so no destroyed instance
        // stays referenced.
        GlobalContextProvider.setActivity(this)
        // AppContainer must be initialised before the factory below is requested.
        AppContainer.initialize(applicationContext)

        val loginViewModelFactory = AppContainer.provideLoginViewModelFactory(applicationContext)
        loginViewModel = loginViewModelFactory.create(LoginViewModel::class.java)

        // Listen for session expiration from AuthenticationInterceptor
        com.melnono.flexylik.network.AuthenticationInterceptor.sessionExpiredEvent
            .onEach {
                Log.d("MainActivity", "Session expired, logging out user...")
                // Logout completes before recreate, so the rebuilt UI starts in the logged-out
                // state.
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
                    android.util.Log.w("FCM", "Fetching FCM token failed", task.exception)
                    return@addOnCompleteListener
                }

                android.util.Log.d("FCM", "Current FCM token received")
            }

        // Request POST_NOTIFICATIONS permission on Android 13+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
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
                MainActivityContent(this)
            }
        }

        // Handle notification intent if app was opened from a push notification
        handleNotificationIntent(intent)
    }

    /**
     * An already running instance receives later notification taps here, so they still navigate.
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

        val url = intent.getStringExtra("notification_url")
            ?: intent.getStringExtra("url")
            ?: extras?.getString("gcm.notification.url")
            ?: extras?.getString("gcm.n.url")

        // Check if this intent is from a notification
        val isFromNotification = type != null || url != null ||
            extras?.containsKey("gcm.notification.type") == true ||
            extras?.containsKey("gcm.n.type") == true

        // An apk_update with a blank or missing URL falls through and opens the Notifications
        // screen instead.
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
            // Returning here keeps an update notification from also setting the in-app screen.
            return
        }

        if (isFromNotification) {
            // Navigate to in-app notifications screen
            pendingScreen.value = Screen.Notifications
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalContextProvider.setActivity(null)
    }

    fun applyLanguageAndRecreate(languageCode: String) {
        LanguageSwitcher.switchLanguage(this, languageCode)
    }
}
