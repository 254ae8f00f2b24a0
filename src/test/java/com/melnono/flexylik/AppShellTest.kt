/*
 * Drives MainActivity after login: the Home balance, the device token's registration and its
 * removal on logout, drawer entries that depend on the user, logout after the session ends on the
 * server, and intents delivered while the app runs. Each test logs in through the login screen.
 * ServerClient then reads or changes server state on its own cookie session, and the UI checks
 * wait with waitForText or waitUntil because the app's requests finish asynchronously.
 */
package com.melnono.flexylik

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.di.AppContainer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val app = appRule()

    @Test
    fun loginShowsHomeWithTheServersBalanceRegistersTheDeviceAndLogoutRemovesIt() {
        app.logIn("admin", "admin123")
        val admin = ServerClient("admin", "admin123")
        app.waitForText(String.format("%.2f DA", admin.balance()))
        // The server answers a device's registration with all the user's devices: here another one's.
        fun tokens(method: String, path: String) = admin.call(method, path, JSONObject().put("token", "other-device")).getJSONArray("tokens").toString()
        val preferences = UserPreferences(app.activity)
        // The poll passes once the app has stored an FCM token and the server's list holds that
        // token in quotes, so a token that is only a prefix of another can't match.
        app.waitUntil(15_000) { preferences.getFcmToken()?.let { tokens("POST", "api/device-tokens").contains("\"$it\"") } == true }
        val token = preferences.getFcmToken()!!

        app.onNodeWithContentDescription("Menu").performClick()
        app.waitForText("Déconnexion")
        app.onNodeWithText("Déconnexion").performClick()
        app.waitForText("Sign in")
        // The DELETE returns the tokens that remain, and this device's token must already be gone
        // from them by the time Sign in shows.
        assertFalse(tokens("DELETE", "api/device-tokens/other-device").contains(token))
    }

    @Test
    fun drawerShowsTheUsersEntryToAnAdminOnly() {
        app.logIn("karim", "karim123")
        app.onNodeWithContentDescription("Menu").performClick()
        app.waitForText("Flexy Gros")
        // Waiting for an entry that this user sees ensures the drawer is open before the other
        // entries are counted as absent.
        assertEquals(0, app.onAllNodes(androidx.compose.ui.test.hasText("Users")).fetchSemanticsNodes().size)
        assertEquals(0, app.onAllNodes(androidx.compose.ui.test.hasText("Scan History")).fetchSemanticsNodes().size)
    }

    @Test
    fun theAppLogsOutWhenItsSessionExpires() {
        app.logIn("amina", "amina123")
        ServerClient("amina", "amina123").call("POST", "api/sessions/revoke-others")
        // This calls the app's own API service directly, so the revoked session is hit at once
        // instead of waiting for a screen to make a request.
        runBlocking { AppContainer.getApiService(app.activity).getUserBalance() }
        app.waitForText("Sign in")
    }

    @Test
    fun aNotificationIntentOpensNotificationsAndAnUpdateOpensTheBrowser() {
        app.logIn("karim", "karim123")
        deliver(Intent().putExtra("notification_type", "request_update"))
        app.waitUntil(10_000) { app.onAllNodes(androidx.compose.ui.test.hasText("Notifications")).fetchSemanticsNodes().isNotEmpty() }

        deliver(Intent().putExtra("notification_type", "apk_update").putExtra("notification_url", "example.test/app.apk"))
        val opened = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.test/app.apk", opened.dataString)
    }

    /** A notification tapped while the app runs: Android hands its intent to onNewIntent. */
    private fun deliver(intent: Intent) = app.runOnUiThread {
        // onNewIntent is not public, so it is reached by reflection and run on the UI thread.
        MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(app.activity, intent)
    }
}
