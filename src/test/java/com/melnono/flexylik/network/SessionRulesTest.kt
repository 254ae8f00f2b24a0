package com.melnono.flexylik.network

import androidx.test.core.app.ApplicationProvider
import com.melnono.flexylik.data.UserPreferences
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

@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {

    private val server = "http://127.0.0.1:18080/".toHttpUrl()

    @Test
    fun sessionCookieOutlivesARestartAndGoesOnlyWhereItsPathMatches() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val cookies = listOf("connect.sid=s%3Aabc; Path=/; HttpOnly", "step=2; Path=/api/payments")
            .map { Cookie.parse(server, it)!! }
        PersistentCookieJar(UserPreferences(context)).saveFromResponse(server, cookies)

        val afterRestart = PersistentCookieJar(UserPreferences(context))
        assertEquals(listOf("connect.sid"), afterRestart.loadForRequest(server.resolve("api/user/balance")!!).map { it.name })
        assertEquals(2, afterRestart.loadForRequest(server.resolve("api/payments/checkout")!!).size)
    }

    @Test
    fun redirectToLoginIsReturnedOthersAreFollowed() {
        val visited = mutableListOf<String>()
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .addInterceptor(RedirectHandler())
            .addInterceptor { chain ->
                val url = chain.request().url
                visited += "${chain.request().method} ${url.encodedPath}"
                val location = mapOf("/moved" to "/api/profile", "/expired" to "/login")[url.encodedPath]
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(if (location != null) 302 else 200).message("")
                    .apply { if (location != null) header("Location", location) }
                    .body(okhttp3.ResponseBody.Companion.create(null, "")).build()
            }
            .build()

        val followed = client.newCall(Request.Builder().url(server.resolve("moved")!!).post(okhttp3.RequestBody.Companion.create(null, "x")).build()).execute()
        assertEquals(200, followed.code)
        assertEquals(listOf("POST /moved", "GET /api/profile"), visited)

        visited.clear()
        val toLogin = client.newCall(Request.Builder().url(server.resolve("expired")!!).build()).execute()
        assertEquals(302, toLogin.code)
        assertEquals(listOf("GET /expired"), visited)
    }
}
