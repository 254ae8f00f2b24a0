/*
 * Robolectric tests of how the app keeps and uses its server session. Cookies saved by one
 * PersistentCookieJar are read back by a new jar built on the same context's UserPreferences, and
 * each request gets only the cookies whose host and path match it. A ProfileViewModel built
 * through AppContainer with a stored user id but no session cookie must end both its profile and
 * balance loads with error messages. An OkHttp client whose last interceptor answers every request
 * itself shows which redirects RedirectHandler follows and which it hands back.
 */
package com.melnono.flexylik.network

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.di.AppContainer
import com.melnono.flexylik.viewmodel.ProfileViewModel
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {

    /**
     * Cookies are parsed against this URL and carry no Domain attribute, so each one becomes
     * host-only for 127.0.0.1.
     */
    private val server = "http://127.0.0.1:18080/".toHttpUrl()

    @Test
    fun sessionCookieOutlivesARestartAndGoesOnlyWhereItsPathMatches() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Cookie.parse gives null for a header it rejects, so the !! makes a bad header fail the
        // test here.
        val cookies = listOf("connect.sid=s%3Aabc; Path=/; HttpOnly", "step=2; Path=/api/payments")
            .map { Cookie.parse(server, it)!! }
        PersistentCookieJar(UserPreferences(context)).saveFromResponse(server, cookies)

        // A second jar on the same context finds the cookies only if the first one wrote them
        // through UserPreferences rather than keeping them in memory.
        val afterRestart = PersistentCookieJar(UserPreferences(context))
        // The path /api/user/balance matches Path=/ but not Path=/api/payments, so only
        // connect.sid is sent.
        assertEquals(listOf("connect.sid"), afterRestart.loadForRequest(server.resolve("api/user/balance")!!).map { it.name })
        // The path /api/payments/checkout lies under both cookie paths, so both cookies are sent:
        // 2.
        assertEquals(2, afterRestart.loadForRequest(server.resolve("api/payments/checkout")!!).size)
        // Set by this host alone, the session cookie goes to no other host.
        assertEquals(emptyList<Cookie>(), afterRestart.loadForRequest("http://localhost:18080/api/user/balance".toHttpUrl()))
    }

    @Test
    fun aRenewedCookieReplacesTheOldOneAndAnExpiredOneIsDropped() {
        val jar = PersistentCookieJar(UserPreferences(ApplicationProvider.getApplicationContext()))
        jar.saveFromResponse(server, listOf("connect.sid=old; Path=/", "step=1; Path=/").map { Cookie.parse(server, it)!! })
        // The new connect.sid has the same name, host and path as the old one and replaces it,
        // while Max-Age=0 makes step expire at once. The jar is left with connect.sid=new alone.
        jar.saveFromResponse(server, listOf("connect.sid=new; Path=/", "step=; Max-Age=0; Path=/").map { Cookie.parse(server, it)!! })
        assertEquals(listOf("connect.sid=new"), jar.loadForRequest(server).map { "${it.name}=${it.value}" })
    }

    @Test
    fun aProfileAndBalanceRefusedWithoutASessionEndTheirLoadingWithAnError() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        AppContainer.initialize(context)
        // A user id is stored but no session cookie is, so the view model has an id to ask about,
        // yet its requests carry no session.
        UserPreferences(context).saveUserId("3000020")
        val state = AppContainer.provideProfileViewModelFactory(context).create(ProfileViewModel::class.java).uiState
        // The 15-second deadline ends the wait if loading never finishes, so the assertion fails
        // instead of the test hanging.
        val end = System.currentTimeMillis() + 15_000
        while ((state.value.isLoading || state.value.isBalanceLoading) && System.currentTimeMillis() < end) {
            // Runs the work queued on the paused main looper, where state updates posted to the
            // main thread wait until idled; the sleep gives background work time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Both messages are compared as one pair, so a failure shows both of them.
        assertEquals("Failed to load profile" to "Failed to load balance", state.value.error to state.value.balanceError)
    }

    @Test
    fun redirectToLoginIsReturnedOthersAreFollowed() {
        val visited = mutableListOf<String>()
        // OkHttp's own redirect following is off, so any second request recorded below comes from
        // RedirectHandler. The lambda added after it answers every request, so no call reaches the
        // network.
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .addInterceptor(RedirectHandler())
            .addInterceptor { chain ->
                val url = chain.request().url
                visited += "${chain.request().method} ${url.encodedPath}"
                // /moved answers 302 and /answered answers 303, both to /api/profile; /expired
                // answers 302 to /login; any other path answers 200 with no Location.
                val location = mapOf("/moved" to "/api/profile", "/answered" to "/api/profile", "/expired" to "/login")[url.encodedPath]
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(if (location == null) 200 else if (url.encodedPath == "/answered") 303 else 302).message("")
                    .apply { if (location != null) header("Location", location) }
                    .body(okhttp3.ResponseBody.Companion.create(null, "")).build()
            }
            .build()

        // A POST that gets a 302 is expected to be followed by a GET to the new location, ending
        // in that request's 200.
        val followed = client.newCall(Request.Builder().url(server.resolve("moved")!!).post(okhttp3.RequestBody.Companion.create(null, "x")).build()).execute()
        assertEquals(200, followed.code)
        assertEquals(listOf("POST /moved", "GET /api/profile"), visited)

        visited.clear()
        // A 303 likewise turns the POST into a GET.
        client.newCall(Request.Builder().url(server.resolve("answered")!!).post(okhttp3.RequestBody.Companion.create(null, "x")).build()).execute()
        assertEquals(listOf("POST /answered", "GET /api/profile"), visited)

        visited.clear()
        // A redirect to /login comes back to the caller as the 302 itself, after a single request.
        val toLogin = client.newCall(Request.Builder().url(server.resolve("expired")!!).build()).execute()
        assertEquals(302, toLogin.code)
        assertEquals(listOf("GET /expired"), visited)
    }
}
