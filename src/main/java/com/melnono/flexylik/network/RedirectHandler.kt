package com.melnono.flexylik.network

import android.util.Log
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Handles HTTP redirects (301, 302, 303, 307, 308) for OkHttp.
 */
class RedirectHandler : Interceptor {

    companion object {
        private const val TAG = "RedirectHandler"
        private const val MAX_REDIRECTS = 5
    }

    /**
     * At most MAX_REDIRECTS hops are followed; after five, the last redirect response itself is
     * returned.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)
        var redirectCount = 0

        while (isRedirect(response.code) && redirectCount < MAX_REDIRECTS) {
            // A redirect without a Location header cannot be followed and is returned unchanged.
            val location = response.header("Location") ?: break

            // A redirect to /login is not followed; the redirect response is returned to the caller as is.
            if (location.endsWith("/login")) {
                Log.d(TAG, "Detected redirect to login, not following: $location")
                break
            }

            Log.d(TAG, "Following redirect from ${request.url} to $location")
            
            // Relative locations resolve against the current URL; an unparseable absolute one
            // makes toHttpUrl throw.
            val targetUrl = request.url.resolve(location) ?: location.toHttpUrl()
            val builder = request.newBuilder()
                .url(targetUrl)

            // Credentials are only passed on to the same scheme, host and port.
            if (!isSameOrigin(request.url, targetUrl)) {
                builder.removeHeader("Authorization")
                builder.removeHeader("Cookie")
            }

            var newRequest = builder.build()
            
            // 301, 302 and 303 switch to GET; other redirects keep the original method.
            if (response.code == 301 || response.code == 302 || response.code == 303) {
                // Switching to GET also drops the request body, since method is given a null body.
                newRequest = newRequest.newBuilder().method("GET", null).build()
            }

            request = newRequest
            // The previous response is closed before the next proceed so its connection is
            // released.
            response.close()
            response = chain.proceed(request)
            redirectCount++
        }

        return response
    }

    private fun isSameOrigin(a: HttpUrl, b: HttpUrl): Boolean {
        // Port is compared explicitly, so a redirect to the same host on a different port strips
        // credentials.
        return a.scheme == b.scheme && a.host == b.host && a.port == b.port
    }

    private fun isRedirect(code: Int): Boolean {
        return code == 301 || code == 302 || code == 303 || code == 307 || code == 308
    }
}
