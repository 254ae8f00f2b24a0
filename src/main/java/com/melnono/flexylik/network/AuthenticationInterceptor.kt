package com.melnono.flexylik.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the app that its session has ended: a 401, or a redirect to /login, on an authenticated
 * call. The sign-in calls under api/mobile/ answer 401 for wrong credentials, so they don't count.
 */
class AuthenticationInterceptor : Interceptor {

    companion object {
        private val _sessionExpiredEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
        val sessionExpiredEvent: SharedFlow<Unit> = _sessionExpiredEvent.asSharedFlow()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val toLogin = response.isRedirect && response.header("Location")?.endsWith("/login") == true
        if ((response.code == 401 || toLogin) && !request.url.encodedPath.contains("/api/mobile/")) {
            _sessionExpiredEvent.tryEmit(Unit)
        }
        return response
    }
}
