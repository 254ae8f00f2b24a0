package com.melnono.flexylik.network

import com.melnono.flexylik.model.UsersResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Each call returns a Retrofit Response rather than the body, so non-2xx statuses do not throw;
 * callers must check isSuccessful and handle a null body themselves. Paths have no leading slash,
 * so they resolve against the base URL's path, which must end in a slash. All functions suspend,
 * so they must run inside a coroutine. The change-role route names its path parameter id while the
 * others use userId; both fill the same position in the URL. Approve, reject, suspend, enable,
 * reset-password and delete send no body, so the user ID in the path is the only input.
 */
interface UserService {
    /**
     * GET /api/users
     * Returns the list of users.
     */
    @GET("api/users")
    suspend fun getUsers(): Response<UsersResponse>

    /**
     * POST /api/users/create-non-telegram
     * Creates a new non-telegram user.
     */
    @POST("api/users/create-non-telegram")
    suspend fun createNonTelegramUser(
        @Body request: CreateNonTelegramUserRequest
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/add-by-id
     * Adds user by ID.
     */
    @POST("api/users/add-by-id")
    suspend fun addUserById(
        @Body request: AddUserByIdRequest
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{id}/change-role
     * Changes user role.
     */
    @POST("api/users/{id}/change-role")
    suspend fun changeRole(
        @Path("id") id: String,
        @Body request: ChangeRoleRequest
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{userId}/add-funds
     * Adds funds to a user.
     */
    @POST("api/users/{userId}/add-funds")
    suspend fun addFunds(
        @Path("userId") userId: String,
        @Body request: AddFundsRequest
    ): Response<AddFundsResponse>

    /**
     * POST /api/users/{userId}/approve
     * Approves a user.
     */
    @POST("api/users/{userId}/approve")
    suspend fun approveUser(
        @Path("userId") userId: String
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{userId}/reject
     * Rejects a user.
     */
    @POST("api/users/{userId}/reject")
    suspend fun rejectUser(
        @Path("userId") userId: String
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{userId}/suspend
     * Suspends a user.
     */
    @POST("api/users/{userId}/suspend")
    suspend fun suspendUser(
        @Path("userId") userId: String
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{userId}/enable
     * Enables a user account.
     */
    @POST("api/users/{userId}/enable")
    suspend fun enableUser(
        @Path("userId") userId: String
    ): Response<UserStatusResponse>

    /**
     * POST /api/users/{userId}/reset-password
     * Resets password.
     */
    @POST("api/users/{userId}/reset-password")
    suspend fun resetPassword(
        @Path("userId") userId: String
    ): Response<ResetPasswordResponse>

    /**
     * PUT /api/users/{userId}/update
     * Updates user info.
     */
    @PUT("api/users/{userId}/update")
    suspend fun updateUser(
        @Path("userId") userId: String,
        @Body request: UpdateUserRequest
    ): Response<UserStatusResponse>

    /**
     * DELETE /api/users/{userId}/delete
     * Deletes a user.
     */
    @DELETE("api/users/{userId}/delete")
    suspend fun deleteUser(
        @Path("userId") userId: String
    ): Response<DeleteUserResponse>

    /**
     * POST /api/users/{userId}/send-password
     * Sends password.
     */
    @POST("api/users/{userId}/send-password")
    suspend fun sendPassword(
        @Path("userId") userId: String,
        @Body request: SendPasswordRequest
    ): Response<UserStatusResponse>
}
