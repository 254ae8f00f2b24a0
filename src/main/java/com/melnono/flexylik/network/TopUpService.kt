/*
 * Retrofit interface for top-up work: fetching offers per operator and number, and submitting
 * offers, top-ups and Sabbaqli offers. It also manages idoom and flexy-gros clients, reads last
 * operations and minimums, and looks up numbers. Every method suspends and returns the raw
 * Response, so non-2xx replies reach callers without being thrown.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.OperationsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TopUpService {
    @GET("api/flexy/offers/{operatorType}/{phoneNumber}")
    suspend fun getOffers(
        @Path("operatorType") operatorType: String,
        @Path("phoneNumber") phoneNumber: String
    ): Response<OffersResponse>

    @POST("api/flexy/select-offer")
    suspend fun processOffer(@Body request: ProcessOfferRequest): Response<ProcessOfferResponse>

    @GET("api/idoom/clients")
    suspend fun getClients(): Response<List<Client>>

    /**
     * Client create and update send a free-form string map as the body, so field names are not
     * checked at compile time.
     */
    @POST("api/idoom/clients")
    suspend fun addClient(@Body request: Map<String, String>): Response<AddClientResponse>

    @PUT("api/idoom/clients/{id}")
    suspend fun updateClient(
        @Path("id") id: String,
        @Body request: Map<String, String>
    ): Response<AddClientResponse>

    @POST("api/flexy/topup")
    suspend fun processTopUp(@Body request: ProcessTopUpRequest): Response<ProcessOfferResponse>

    @GET("api/flexy/last-operation/{phoneNumber}")
    suspend fun getLastOperation(@Path("phoneNumber") phoneNumber: String): Response<LastOperationResponse>

    /**
     * Only a limit is sent, defaulting to 30, with no offset parameter.
     */
    @GET("api/flexy-operations")
    suspend fun getOperations(@Query("limit") limit: Int = 30): Response<OperationsResponse>

    @POST("api/flexy/check-sabbaqli")
    suspend fun checkSabbaqliDebt(@Body request: Map<String, String>): Response<SabbaqliCheckResponse>

    @POST("api/flexy/select-offer-sabbaqli")
    suspend fun processSabbaqliOffer(@Body request: ProcessSabbaqliRequest): Response<ProcessOfferResponse>

    // Flexy Minimums endpoint
    @GET("settings/flexy-minimums")
    suspend fun getFlexyMinimums(): Response<FlexyMinimumsResponse>

    @POST("api/flexy-gros/topup-gros")
    suspend fun processFlexyGrosTopUp(@Body request: FlexyGrosTopUpRequest): Response<FlexyGrosTopUpResponse>

    @GET("api/flexy-gros/last-operation/{phoneNumber}")
    suspend fun getLastFlexyGrosOperation(@Path("phoneNumber") phoneNumber: String): Response<LastOperationResponse>

    @GET("api/flexy-gros/clients")
    suspend fun getFlexyGrosClients(): Response<List<FlexyGrosClient>>

    /**
     * This path and the minimums path lack the api/ prefix, so they reach paths outside that
     * segment of the same base URL.
     */
    @POST("lookup")
    suspend fun lookupPhoneNumber(@Body request: Map<String, String>): Response<LookupResponse>
}
