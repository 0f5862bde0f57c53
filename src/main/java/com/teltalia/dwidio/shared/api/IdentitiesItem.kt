/*
 * Holds one parsed identity entry, with user_id mapped to userId; every field is nullable and
 * defaults to null.
 */
package com.teltalia.dwidio.shared.api

import com.google.gson.annotations.SerializedName

data class IdentitiesItem(
    @SerializedName("isSocial") val isSocial: Boolean? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("connection") val connection: String? = null
)
