/*
 * Retrofit interface with two POST calls, login with a LoginRequest body and logout with no body,
 * both sent with caching disabled.
 */
package com.teltalia.auth0.api.services;

import login.LoginRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface InternalAdminService {
    @Headers("Cache-Control: no-cache, no-store")
    @POST("login")
    Call<String> login(@Body LoginRequest data);

    @Headers("Cache-Control: no-cache, no-store")
    @POST("logout")
    Call<String> logout();
}
