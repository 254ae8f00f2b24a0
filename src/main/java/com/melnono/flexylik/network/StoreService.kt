/*
 * Retrofit interface for the store: product and category lists, purchases, paged user history and
 * voucher imports. It also covers a two-step scan2 flow, in which a file upload creates a batch
 * that getScan2Batch then looks up by its id. Every call suspends and returns the raw Response, so
 * HTTP errors are not thrown but left for callers to inspect.
 */
package com.melnono.flexylik.network

import com.melnono.flexylik.model.Category
import com.melnono.flexylik.model.Product
import com.melnono.flexylik.model.PurchaseRequest
import com.melnono.flexylik.model.PurchaseResponse
import com.melnono.flexylik.model.Scan2CreateResponse
import com.melnono.flexylik.model.Scan2StatusResponse
import com.melnono.flexylik.model.StoreHistoryResponse
import com.melnono.flexylik.ui.screens.VoucherImportRequest
import com.melnono.flexylik.ui.screens.VoucherImportResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface StoreService {
    @GET("api/products")
    suspend fun getProducts(): Response<List<Product>>
    
    @GET("api/categories")
    suspend fun getCategories(): Response<List<Category>>
    
    @POST("api/store/purchase")
    suspend fun purchaseProduct(@Body request: PurchaseRequest): Response<PurchaseResponse>
    
    /**
     * Paging defaults to the first 30 entries; limit 30 with offset 30 asks for entries 31 to 60.
     */
    @GET("api/users/{userId}/history")
    suspend fun getStoreHistory(
        @Path("userId") userId: String,
        @Query("limit") limit: Int = 30,
        @Query("offset") offset: Int = 0
    ): Response<StoreHistoryResponse>

    @POST("api/vouchers/import")
    suspend fun importVouchers(@Body request: VoucherImportRequest): Response<VoucherImportResponse>

    /**
     * The upload is multipart: productId and engine go as separate text parts beside the file.
     */
    @Multipart
    @POST("api/scan2/batches")
    suspend fun createScan2Batch(
        @Part file: MultipartBody.Part,
        @Part("productId") productId: RequestBody,
        @Part("engine") engine: RequestBody
    ): Response<Scan2CreateResponse>

    @GET("api/scan2/batches/{batchId}")
    suspend fun getScan2Batch(
        @Path("batchId") batchId: String
    ): Response<Scan2StatusResponse>
}
