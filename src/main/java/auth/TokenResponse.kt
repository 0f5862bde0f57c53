/*
 * Gson fills these fields from the snake_case keys of a token reply; only the id token, access
 * token and expiry are readable outside the class.
 */
package auth

import com.google.gson.annotations.SerializedName
import java.util.Date

open class TokenResponse(
    @SerializedName("id_token") val idToken: String,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") private val type: String,
    @SerializedName("refresh_token") private val refreshToken: String?,
    @SerializedName("expires_at") val expiresAt: Date,
    @SerializedName("scope") private val scope: String?
)
