package com.melnono.flexylik.network

import com.melnono.flexylik.model.NotificationsActionResponse
import com.melnono.flexylik.model.NotificationsUnreadCountResponse
import com.melnono.flexylik.model.UserNotificationsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for login, account, profile, sessions, gains and notifications. Every call
 * returns a Retrofit Response, so non-2xx statuses do not throw; the session travels as the
 * connect.sid cookie.
 */
interface ApiService {
    /**
     * Body keys: userId, password, keepMeLoggedIn ("true"/"false").
     */
    @POST("api/mobile/login")
    suspend fun login(@Body request: Map<String, String>): Response<LoginResponse>

    /**
     * Body keys: userId, pin.
     */
    @POST("api/mobile/verify-pin")
    suspend fun verifyPin(@Body request: Map<String, String>): Response<LoginResponse>

    /**
     * Body keys: telegramId (the user id), newPassword, confirmPassword.
     */
    @POST("api/mobile/change-password")
    suspend fun changePassword(@Body request: Map<String, String>): Response<ChangePasswordResponse>

    @POST("api/mobile/forgot-password")
    suspend fun forgotPassword(@Body request: Map<String, String>): Response<ForgotPasswordResponse>

    @POST("api/mobile/google-auth")
    suspend fun googleAuth(@Body request: Map<String, String>): Response<GoogleAuthResponse>

    @POST("api/mobile/register")
    suspend fun registerUser(@Body request: RegisterRequest): Response<RegisterResponse>

    @POST("api/device-tokens")
    suspend fun registerDeviceToken(@Body request: Map<String, String>): Response<DeviceTokenResponse>

    @DELETE("api/device-tokens/{token}")
    suspend fun removeDeviceToken(@Path("token") token: String): Response<DeviceTokenResponse>

    @GET("api/users/{userId}/profile")
    suspend fun getUserProfile(@Path("userId") userId: String): Response<UserProfileResponse>

    /**
     * The same three numbers that the socket pushes as balance_update.
     */
    @GET("api/user/balance")
    suspend fun getUserBalance(): Response<WebSocketService.BalanceUpdate>

    @GET("api/sessions")
    suspend fun getActiveSessions(): Response<ActiveSessionsResponse>

    @DELETE("api/sessions/{sessionId}")
    suspend fun revokeSession(@Path("sessionId") sessionId: String): Response<RevokeSessionResponse>

    @POST("api/sessions/revoke-others")
    suspend fun revokeOtherSessions(): Response<RevokeOthersResponse>

    /**
     * A refusal comes as a non-2xx status whose error body has the same shape.
     */
    @POST("api/users/{userId}/convert-gains")
    suspend fun convertGains(@Path("userId") userId: String): Response<ConvertGainsResponse>

    /**
     * type is "add_balance" or "pay_debt".
     */
    @POST("api/payments/checkout")
    suspend fun createPaymentCheckout(@Body request: PaymentCheckoutRequest): Response<PaymentCheckoutResponse>

    @POST("api/users/additional-credit")
    suspend fun requestAdditionalCredit(@Body request: AdditionalCreditRequest): Response<AdditionalCreditResponse>

    /**
     * type is "product", "service" or "flexy"; null returns all three lists.
     */
    @GET("api/user-gains")
    suspend fun getUserGains(@Query("type") type: String? = null): Response<GainsResponse>

    @GET("api/notifications")
    suspend fun getUserNotifications(): Response<UserNotificationsResponse>

    @GET("api/notifications/unread-count")
    suspend fun getUnreadNotificationsCount(): Response<NotificationsUnreadCountResponse>

    @POST("api/notifications/{id}/read")
    suspend fun markNotificationAsRead(@Path("id") id: String): Response<NotificationsActionResponse>

    @POST("api/notifications/{id}/dismiss")
    suspend fun dismissNotification(@Path("id") id: String): Response<NotificationsActionResponse>
}
