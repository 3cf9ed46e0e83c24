/*
 * The Dropbox code-exchange reply: the access token, its lifetime in seconds, and the refresh
 * token later sent to refreshToken. SerializedName maps the snake_case JSON names.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("token_type")
    val tokenType: String? = null,
    val scope: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("account_id")
    val accountId: String? = null,
    val uid: String? = null
)
