/*
 * A Retrofit service. The two GET methods return LiveData through the LiveData call adapter, while
 * setAdContext returns a plain Call that the caller must execute or enqueue.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The white-label streaming API: streams, ad breaks and the ad context.
 */
interface WhiteLabelApi {
    @GET
    fun getAdBreaks(@Url url: String): LiveData<ApiResponse<AdBreaksResponse>>

    @GET("streams")
    fun getStream(
        @Query("typeId") typeId: Int,
        @Query("categoryId") categoryId: Int,
        @Query("program") program: String? = null
    ): LiveData<ApiResponse<WhiteLabelStreamResponse>>

    @POST("adctx")
    fun setAdContext(@Body adContextRequest: AdContextRequest): Call<ApiInfo>
}
