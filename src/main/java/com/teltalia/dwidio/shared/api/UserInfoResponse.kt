/*
 * Holds user profile fields read from snake_case JSON keys and exposed as camelCase properties.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key missing from the JSON stays null.
 */
data class UserInfoResponse(
    @SerializedName("email_verified")
    val emailVerified: Boolean? = null,
    @SerializedName("identities")
    val identities: List<IdentitiesItem>? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("picture")
    val picture: String? = null
)
