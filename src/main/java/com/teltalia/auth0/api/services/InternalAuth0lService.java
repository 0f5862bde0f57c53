/*
 * Retrofit interface for an OAuth device-code login, token refresh and user info, plus channel,
 * schedule, stream and VOD lookups. Relative paths resolve against the Retrofit base URL, while
 * absolute URLs and @Url parameters bypass it. The form fields are marked encoded = true, so
 * Retrofit sends them as given and callers must pass values that are already URL-encoded. Most
 * calls return an untyped Object, while the token and user-info calls return a Gson JsonElement.
 */
package com.teltalia.auth0.api.services;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

interface InternalAuth0lService {
    /**
     * The argument supplies the whole request URL, so no base path is applied.
     */
    @GET
    @Headers("Cache-Control: no-cache, no-store")
    Call<Object> getAdBreakMetadata(@Url String url);

    /**
     * The absolute URL overrides the Retrofit base URL for this call only.
     */
    @GET("https://services.example/info")
    @Headers("Cache-Control: no-cache, no-store")
    Call<Object> getApiInfo();

    @FormUrlEncoded @Headers("content-type: application/x-www-form-urlencoded")
    @POST("oauth/device/code")
    Call<Object> getAuthCode(
            @Field(value = "client_id", encoded = true) String clientId,
            @Field(value = "scope", encoded = true) String scope,
            @Field(value = "audience", encoded = true) String audience);

    /**
     * Posts to the same oauth/token path as getRefreshToken, and only the grant_type and other
     * fields tell the two requests apart.
     */
    @FormUrlEncoded @Headers("content-type: application/x-www-form-urlencoded")
    @POST("oauth/token")
    Call<JsonElement> getAuthToken(
            @Field(value = "grant_type", encoded = true) String grantType,
            @Field(value = "device_code", encoded = true) String deviceCode,
            @Field(value = "client_id", encoded = true) String clientId);

    /**
     * A null stationId makes Retrofit omit the query parameter, so the request goes to plain
     * channels.
     */
    @GET("channels")
    Call<Object> getChannel(@Query("stationId") Integer stationId);

    @GET("channels")
    Call<Object> getChannels(@Query("filter") String filter, @Query("sort") String sort, @Query("pageSize") Integer pageSize);

    @GET("config")
    Call<Object> getConfiguration();

    @GET("https://services.example/utility/v2/gettestpoints")
    Call<Object> getDMA();

    /**
     * The Java parameter is named stationId, but its value is sent as the channelId query
     * parameter.
     */
    @GET("inactivechannelschedule")
    Call<Object> getInactiveChannelScheduleFor(@Query("channelId") int stationId, @Query("startTime") long startTime, @Query("duration") long duration);

    @GET("inactivechannels")
    Call<Object> getInactiveChannels();

    @FormUrlEncoded @Headers("content-type: application/x-www-form-urlencoded")
    @POST("oauth/token")
    Call<JsonElement> getRefreshToken(
            @Field(value = "grant_type", encoded = true) String grantType,
            @Field(value = "client_id", encoded = true) String clientId,
            @Field(value = "refresh_token", encoded = true) String refreshToken,
            @Field(value = "scope", encoded = true) String scope);

    @GET
    Call<Object> getScheduleFor(@Url String url);

    /**
     * This overload sends an apsToken, and the overload below sends a stationToken together with
     * an authz header.
     */
    @GET("streams")
    @Headers("Cache-Control: no-cache, no-store")
    Call<Object> getStreamsFor(@Query("stationId") int stationId, @Query("mediaId") int mediaId, @Query("apsToken") String apsToken);

    @GET("streams")
    @Headers("Cache-Control: no-cache, no-store")
    Call<Object> getStreamsFor(@Header("authz") String authz, @Query("stationId") int stationId, @Query("mediaId") int mediaId, @Query("stationToken") String stationToken);

    @GET("userinfo")
    Call<JsonElement> getUserInfo();

    /**
     * Sets the Authorization header for this call only, unlike the overload above.
     */
    @GET("userinfo")
    Call<JsonElement> getUserInfo(@Header("Authorization") String authorization);

    /**
     * Uses the same streams path as getStreamsFor but sends a token parameter, and because the ids
     * are boxed, null ids are left out of the query.
     */
    @GET("streams")
    Call<Object> getVodDetails(@Query("stationId") Integer stationId, @Query("mediaId") Integer mediaId, @Query("token") String token);

    @GET("vod")
    Call<Object> getVodsFor(@Query("stationId") int stationId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
}
