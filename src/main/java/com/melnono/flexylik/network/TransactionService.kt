/*
 * Retrofit interface for balance-history queries and transaction export, plus a helper that builds
 * it from a Retrofit instance.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.TransactionResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TransactionService {
    /**
     * The defaults ask for page 1 of 40 with transactions included. Retrofit drops null query
     * values, so only the optional filters actually passed appear in the URL.
     */
    @GET("api/user-balance-history")
    suspend fun getUserTransactions(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 40,
        @Query("includeTransactions") includeTransactions: Boolean = true,
        @Query("operationType") operationType: String = "transaction",
        @Query("transactionType") transactionType: String? = null,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("userId") userId: String? = null,
        @Query("allUsers") allUsers: Boolean? = null
    ): Response<TransactionResponse>

    /**
     * Export takes and returns untyped maps, leaving the keys to the caller.
     */
    @POST("api/users/export-transactions")
    suspend fun exportTransactions(
        @Body request: Map<String, Any>
    ): Response<Map<String, Any?>>
}

fun createTransactionService(retrofit: Retrofit): TransactionService {
    return retrofit.create(TransactionService::class.java)
}
