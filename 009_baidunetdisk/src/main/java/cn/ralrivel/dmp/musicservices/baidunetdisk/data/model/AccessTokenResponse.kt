package cn.ralrivel.dmp.musicservices.baidunetdisk.data.model

import com.google.gson.annotations.SerializedName

/**
 * @Des 获取Token通用回调
 */
class AccessTokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("session_secret")
    val sessionSecret: String,
    @SerializedName("session_key")
    val sessionKey: String,
    @SerializedName("scope")
    val scope: String
)
