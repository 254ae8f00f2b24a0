/*
 * Declares the Retrofit HTTP endpoints for Idoom client lookup, voucher reservation, top-up, bill
 * checks, debt service requests, client edits and operation history. Each method is a suspend
 * function, so it must be called from a coroutine. Each returns a Retrofit Response, so error
 * statuses come back as values that the caller must check rather than as exceptions. The paths are
 * relative and resolve against the base URL of the Retrofit instance that builds this interface.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.CheckBillsRequest
import com.melnono.flexylik.model.CheckBillsResponse
import com.melnono.flexylik.model.ClientCheckResponse
import com.melnono.flexylik.model.ClientSearchResponse
import com.melnono.flexylik.model.IdoomCard
import com.melnono.flexylik.model.IdoomClient
import com.melnono.flexylik.model.IdoomDebtServiceRequest
import com.melnono.flexylik.model.IdoomDebtServiceResponse
import com.melnono.flexylik.model.IdoomOperation
import com.melnono.flexylik.model.IdoomOperationsResponse
import com.melnono.flexylik.model.ProcessTopupRequest
import com.melnono.flexylik.model.ProcessTopupResponse
import com.melnono.flexylik.model.ReserveVoucherRequest
import com.melnono.flexylik.model.ReserveVoucherResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IdoomService {

    /**
     * The number is sent as the query parameter number; checkClient sends the same parameter but
     * to a different path.
     */
    @GET("api/idoom/clients/search")
    suspend fun searchClient(@Query("number") number: String): Response<ClientSearchResponse>

    @GET("api/idoom/clients/check")
    suspend fun checkClient(@Query("number") number: String): Response<ClientCheckResponse>

    @POST("api/vouchers/reserve")
    suspend fun reserveVoucher(@Body request: ReserveVoucherRequest): Response<ReserveVoucherResponse>

    @POST("api/idoom/topup/process-with-operation")
    suspend fun processTopupWithOperation(@Body request: ProcessTopupRequest): Response<ProcessTopupResponse>

    /**
     * Returns a bare list, not a wrapper object with a success flag.
     */
    @GET("api/operations/latest")
    suspend fun getLatestOperations(@Query("number") number: String): Response<List<IdoomOperation>>

    /**
     * The type string fills the {type} path segment, and Retrofit URL-encodes it.
     */
    @GET("api/categories/products/{type}")
    suspend fun getProducts(@Path("type") type: String): Response<List<IdoomCard>>

    @POST("api/check-bills")
    suspend fun checkBills(@Body request: CheckBillsRequest): Response<CheckBillsResponse>

    @POST("api/idoom/debt-service-request")
    suspend fun createDebtServiceRequest(@Body request: IdoomDebtServiceRequest): Response<IdoomDebtServiceResponse>

    @GET("api/idoom/clients")
    suspend fun getClients(): Response<List<IdoomClient>>

    /**
     * The id fills the path segment; the map becomes the request body, so only string-valued
     * fields can be sent.
     */
    @PUT("api/idoom/clients/{id}")
    suspend fun updateClient(@Path("id") id: String, @Body request: Map<String, String>): Response<IdoomClient>

    /**
     * Kotlin callers that omit limit send limit=30; the result comes wrapped in
     * IdoomOperationsResponse rather than as a bare list.
     */
    @GET("api/operations")
    suspend fun getIdoomOperations(@Query("limit") limit: Int = 30): Response<IdoomOperationsResponse>

}
