package com.melnono.flexylik

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.function.Predicate
import org.json.JSONObject

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** The app under the compose test rule, its composition's coroutines on the main thread as on a device. */
@OptIn(ExperimentalTestApi::class)
fun appRule(): AppRule = createAndroidComposeRule(MainActivity::class.java, MainThreadTestDispatcher())

val serverUrl: String = BuildConfig.SERVER_URL.trimEnd('/')

/** Waits until some node shows the text (or a text containing it). */
fun AppRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}

/** Waits until the app's socket has joined the user's room on the server, so that a push reaches it. */
@Suppress("UNCHECKED_CAST")
fun AppRule.waitForSocketRoom(userId: String) {
    val roomCheck = System.getProperties()[TestEnvironment.ROOM_CHECK] as Predicate<String>
    waitUntil(15_000) { roomCheck.test(userId) }
}

/** Logs in through the login screen, as a user would, with the PIN of a user who has one, and waits for Home. */
fun AppRule.logIn(username: String, password: String, pin: String? = null) {
    waitForText("Sign in")
    onNode(hasSetTextAction() and hasText("Username")).performTextInput(username)
    onNode(hasSetTextAction() and hasText("Password")).performTextInput(password)
    onNodeWithText("Sign in").performClick()
    if (pin != null) {
        waitForText("Enter PIN")
        onNode(hasSetTextAction() and hasText("PIN")).performTextInput(pin)
        onNodeWithText("Verify").performClick()
    }
    waitForText("Welcome")
}

/** Opens a screen from the drawer by its label. */
fun AppRule.openFromDrawer(label: String) {
    onNodeWithContentDescription("Menu").performClick()
    onAllNodesWithText(label)[0].performClick()
}

/** A client of the stand-in server beside the app, for what another device or user does. */
class ServerClient(username: String, password: String) {
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val cookie: String

    init {
        val response = http.newCall(post("api/mobile/login", JSONObject().put("userId", username).put("password", password).put("keepMeLoggedIn", "false"))).execute()
        cookie = response.header("Set-Cookie")!!.substringBefore(';')
        response.close()
    }

    private fun post(path: String, body: JSONObject) = Request.Builder().url("$serverUrl/$path")
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()

    fun call(method: String, path: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url("$serverUrl/$path").header("Cookie", cookie)
            .method(method, (body ?: if (method == "GET") null else JSONObject())?.toString()?.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { return JSONObject(it.body!!.string()) }
    }

    /** The user's balance as the server holds it. */
    fun balance(): Double = call("GET", "api/user/balance").getDouble("balance")
}
