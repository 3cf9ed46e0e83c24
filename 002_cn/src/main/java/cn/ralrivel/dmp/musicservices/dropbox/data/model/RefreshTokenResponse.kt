/*
 * The Dropbox refresh reply: a new access token and its lifetime in seconds, with no refresh
 * token.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("token_type")
    val tokenType: String? = null
)
