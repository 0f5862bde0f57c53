/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so each method only describes a
 * request that Retrofit turns into an implementation. Paths without a leading slash resolve
 * against the Retrofit base URL, while methods taking @Url use the caller's full address instead.
 * Most methods return LiveData<ApiResponse<T>>, which needs a LiveData call adapter on the
 * Retrofit instance. The three that return Call send nothing until the caller executes or enqueues
 * them.
 */
package com.teltalia.dwidio.shared.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.teltalia.dwidio.model.Group
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.LiveTvDetails
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.model.Show
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface DwidioApi {
    // this exists to break away from the base URL the other requests have
    @GET
    fun getLiveTvStreamStaticAPI(
        @Url stationUrl: String
    ): LiveData<ApiResponse<LiveTvDetails>>

    /**
     * Sends the same request as getGroups(1), since both go to groups/8/1.
     */
    @GET("groups/8/1")
    fun getHomeGroups(): LiveData<ApiResponse<List<Group>>>

    @GET("groups/8/{pageId}")
    fun getGroups(@Path("pageId") pageId: Int): LiveData<ApiResponse<List<Group>>>

    /**
     * With pageId 3 and search "news", this requests groups/8/3?search=news, and Retrofit
     * URL-encodes the search value.
     */
    @GET("groups/8/{pageId}")
    fun getSearchTerm(
        @Path("pageId") pageId: Int,
        @Query("search") search: String
    ): LiveData<ApiResponse<List<Group>>>

    @GET("groups/8/10")
    fun getAllChannelsGroup(): LiveData<ApiResponse<List<Group>>>

    @GET("groups/8/9")
    fun getLiveEventsGroup(): LiveData<ApiResponse<List<Group>>>

    @GET("groups/8/58")
    fun getPublisherGroups(@Query("publisherId") publisherId: Int): LiveData<ApiResponse<List<Group>>>

    @GET("marquees")
    fun getMarquees(@Query("imageTypeId") imageTypeId: Int): LiveData<ApiResponse<List<Marquee>>>

    /**
     * Both ids go into the query, as in streams?stationId=5&mediaId=7, and the body is parsed as a
     * group list rather than as LiveTvDetails.
     */
    @GET("streams")
    fun getLiveTvStreamNewAPI(@Query("stationId") stationId: Int, @Query("mediaId") mediaId: Int): LiveData<ApiResponse<List<Group>>>

    /**
     * The caller passes the whole schedule address, which replaces the base URL just as in
     * getLiveTvStreamStaticAPI.
     */
    @GET
    fun getSchedule(@Url scheduleStation: String): LiveData<ApiResponse<ScheduleResponse>>

    @GET("pages/8")
    fun getPages(@Query("pageTypeId") pageTypeId: Int): LiveData<ApiResponse<PagesResponse>>

    @GET("localdata")
    fun getMarkets(): LiveData<ApiResponse<MarketsResponse>>

    /**
     * This method and the next two all use the shows path and differ only by the stationId or
     * categoryId query they add.
     */
    @GET("shows")
    fun getShows(): LiveData<ApiResponse<ShowsResponse>>

    @GET("show/{id}")
    fun getShow(@Path("id") showId: Int): LiveData<ApiResponse<Show>>

    @GET("shows")
    fun getShowsForStation(@Query("stationId") stationId: Int): LiveData<ApiResponse<ShowsResponse>>

    @GET("shows")
    fun getShowsForCategory(@Query("categoryId") categoryId: Int): LiveData<ApiResponse<ShowsResponse>>

    @GET("liveevents")
    fun getLiveEventList(): LiveData<ApiResponse<LiveEventsResponse>>

    @GET("liveevents/{contentId}")
    fun getLiveEvent(@Path("contentId") contentId: Int): LiveData<ApiResponse<LiveEvent>>

    @GET("auth/getUserInfo")
    fun getUserDetails(): LiveData<ApiResponse<UserInfoResponse>>

    /**
     * The RequestBody is sent unchanged, so the caller must set its media type.
     */
    @POST("auth/saveProfileImage")
    fun saveProfileImage(@Body body: RequestBody): LiveData<ApiResponse<Any>>

    @POST("auth/updateUsername ")
    fun updateUserName(@Body body: JsonObject): LiveData<ApiResponse<Any>>

    @POST("auth/updateEmailAddress ")
    fun updateEmail(@Body body: JsonObject): LiveData<ApiResponse<Any>>

    @GET("liveevents/{contentId}/watch")
    fun getLiveEventStream(@Path("contentId") contentId: Int): LiveData<ApiResponse<LiveEventStreamResponse>>

    @GET("play/{contentId}")
    fun getStream(@Path("contentId") contentId: Int): LiveData<ApiResponse<EpisodeStreamResponse>>

    @POST("auth/resendEmailVerification ")
    fun resendEmailVerification(): LiveData<ApiResponse<Any>>

    @POST("auth/deleteUser")
    fun deleteUser(): LiveData<ApiResponse<Any>>

    @POST("favorite/add")
    fun addFavoriteItem(@Body body: JsonObject): LiveData<ApiResponse<Any>>

    @POST("favorite/remove ")
    fun removeFavoriteItem(@Body body: JsonObject): LiveData<ApiResponse<Any>>

    @GET("testpoints")
    fun getTestPoints(): LiveData<ApiResponse<List<TestLocationResponseListItem>>>

    @GET("categories")
    fun getCategories(): LiveData<ApiResponse<CategoriesResponse>>

    /**
     * Void means the response body is not read into any type.
     */
    @GET("groups/resetRecent")
    fun resetRecents(): LiveData<ApiResponse<Void>>

    /**
     * Returns an unstarted Call whose raw body is left unparsed, and nothing is sent until the
     * caller runs it.
     */
    @POST("localconnect/set")
    fun sendLocalConnectSurvey(@Body survey: LocalConnectSurveyWrapper): Call<ResponseBody>

    @GET("localconnect/get")
    fun getLocalConnectSurvey(): LiveData<ApiResponse<LocalConnectSurveyWrapper>>

    /**
     * Uses the same path and types as LiveLoggingApi.sendLogs.
     */
    @POST("logevents")
    fun sendLogs(@Body body: LogEntriesRequest): LiveData<ApiResponse<LogEntriesResponse>>

    @GET("pii/check")
    fun checkUsPrivacyOptOutSetting(): LiveData<ApiResponse<UsPrivacyCheckOptOutResponse>>

    /**
     * Call<Void> discards any response body, so the caller learns only success or failure from the
     * response.
     */
    @GET("pii/reset")
    fun clearUsPrivacyOptOutSetting(): Call<Void>

    @GET("pii/set")
    fun setUsPrivacyOptOutSetting(): Call<Void>
}
