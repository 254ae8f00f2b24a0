/*
 * Serves as the process-wide holder of shared objects: initialize ties it to one application, and
 * lazy getters build the preferences, one cached Retrofit client and one WebSocketService on first
 * use. Each provider makes a new service proxy or factory over those cached objects, so all calls
 * share one cookie jar and interceptor chain. The reset methods drop the cached client or socket,
 * and the next provider call rebuilds it from the current stored settings.
 */
package com.melnono.flexylik.di

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melnono.flexylik.BuildConfig
import com.melnono.flexylik.data.UserPreferences
import com.melnono.flexylik.network.ApiService
import com.melnono.flexylik.network.AuthenticationInterceptor
import com.melnono.flexylik.network.GamePlayerService
import com.melnono.flexylik.network.IdoomService
import com.melnono.flexylik.network.PersistentCookieJar
import com.melnono.flexylik.network.RedirectHandler
import com.melnono.flexylik.network.ServiceRequestService
import com.melnono.flexylik.network.ServicesService
import com.melnono.flexylik.network.StoreService
import com.melnono.flexylik.network.TopUpService
import com.melnono.flexylik.network.TransactionService
import com.melnono.flexylik.network.UserService
import com.melnono.flexylik.network.WebSocketService
import com.melnono.flexylik.network.createTransactionService
import com.melnono.flexylik.repository.GainsRepository
import com.melnono.flexylik.viewmodel.LoginViewModel
import com.melnono.flexylik.viewmodel.ProfileViewModel
import com.melnono.flexylik.viewmodel.RegistrationViewModel
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds and keeps the app's shared objects: the preferences, one Retrofit (cookie session,
 * redirects, session-expiry detection) on the server URL, and the services made from it.
 */
object AppContainer {
    /**
     * The last initialized application context; initialize compares against it by reference.
     */
    private var appContext: Context? = null
    private var userPreferences: UserPreferences? = null
    private var retrofit: Retrofit? = null
    private var webSocketService: WebSocketService? = null

    /** Builds the shared objects anew for a new application (a new process). */
    fun initialize(context: Context) {
        // A repeat call with the same application skips the rebuild, so the existing client and
        // socket survive.
        if (context.applicationContext === appContext) return
        appContext = context.applicationContext
        userPreferences = null
        resetApiService()
        resetWebSocketService()
        // Preferences are rebuilt at once here, while the client and socket stay unbuilt until a
        // provider asks for them.
        preferences(context)
    }

    private fun preferences(context: Context): UserPreferences =
        userPreferences ?: UserPreferences(context.applicationContext).also { userPreferences = it }

    /**
     * Built once and cached until resetApiService; the server URL is read only at build time, so a
     * changed URL takes effect only after a reset.
     */
    private fun retrofit(context: Context): Retrofit = retrofit ?: run {
        val prefs = preferences(context)
        // Redirects are not followed automatically, so the interceptors see 3xx responses;
        // RedirectHandler, added first, wraps AuthenticationInterceptor, which sees the raw
        // response first.
        val client = OkHttpClient.Builder()
            .cookieJar(PersistentCookieJar(prefs))
            .followRedirects(false)
            .addInterceptor(RedirectHandler())
            .addInterceptor(AuthenticationInterceptor())
            .build()
        // A stored URL is used as it is; the build-time URL has its trailing slashes trimmed and
        // one added, because Retrofit needs a base URL ending in '/'. For example, a value ending
        // in '//' ends up with a single '/'.
        Retrofit.Builder()
            .baseUrl(prefs.getServerUrl() ?: "${BuildConfig.SERVER_URL.trimEnd('/')}/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
    }

    /**
     * Each call creates a new proxy over the cached Retrofit; proxies made before a reset keep the
     * old client.
     */
    fun getApiService(context: Context): ApiService = retrofit(context).create(ApiService::class.java)

    fun provideTopUpService(context: Context): TopUpService = retrofit(context).create(TopUpService::class.java)

    fun provideIdoomService(context: Context): IdoomService = retrofit(context).create(IdoomService::class.java)

    fun provideUserService(context: Context): UserService = retrofit(context).create(UserService::class.java)

    fun provideGamePlayerService(context: Context): GamePlayerService =
        retrofit(context).create(GamePlayerService::class.java)

    fun provideTransactionService(context: Context): TransactionService = createTransactionService(retrofit(context))

    fun provideServiceRequestService(context: Context): ServiceRequestService = ServiceRequestService(retrofit(context))

    fun provideStoreService(context: Context): StoreService = retrofit(context).create(StoreService::class.java)

    fun provideServicesService(context: Context): ServicesService = retrofit(context).create(ServicesService::class.java)

    fun provideGainsRepository(context: Context): GainsRepository = GainsRepository(getApiService(context))

    private fun webSocketService(context: Context): WebSocketService =
        webSocketService ?: WebSocketService(preferences(context)).also { webSocketService = it }

    fun provideLoginViewModelFactory(context: Context) =
        LoginViewModel.Factory(preferences(context), getApiService(context), context.applicationContext)

    fun provideRegistrationViewModelFactory(context: Context) =
        RegistrationViewModel.Factory(getApiService(context), context.applicationContext)

    /**
     * The factory returns a ProfileViewModel whatever modelClass is passed, through an unchecked
     * cast.
     */
    fun provideProfileViewModelFactory(context: Context) = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ProfileViewModel(preferences(context), getApiService(context), webSocketService(context)) as T
    }

    /** After a logout, the next call builds a new client on the stored server URL. */
    fun resetApiService() {
        retrofit = null
    }

    fun resetWebSocketService() {
        // The socket is disconnected before the reference is dropped, so the old connection does
        // not stay open; the next webSocketService call builds a new one.
        webSocketService?.disconnectWebSocket()
        webSocketService = null
    }
}
