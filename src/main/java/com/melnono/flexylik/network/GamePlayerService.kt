/*
 * Retrofit suspend endpoints for listing game products, looking up a player and creating product
 * requests.
 */
package com.melnono.flexylik.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface GamePlayerService {
    /**
     * The gameType argument is placed into the URL path.
     */
    @GET("api/game-products/{gameType}")
    suspend fun getGameProducts(@Path("gameType") gameType: String): Response<GameProductsResponse>

    /**
     * Returning Response means non-2xx HTTP replies arrive without throwing.
     */
    @POST("api/game-player-info")
    suspend fun getGamePlayerInfo(@Body request: GamePlayerInfoRequest): Response<GamePlayerInfoResponse>

    @POST("api/game-product-requests")
    suspend fun createGameProductRequest(@Body request: GameProductRequest): Response<GameProductRequestResponse>
}
