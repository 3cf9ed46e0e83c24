/*
 * Holds an OAuth token reply as Gson reads it, mapping snake_case JSON names onto properties; only
 * scope and tokenType are declared nullable.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("refresh_token")
    val refreshToken: String,
    val scope: String?,
    @SerializedName("token_type")
    val tokenType: String?
)
