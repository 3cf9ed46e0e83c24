/*
 * Declares the three OAuth GET calls Retrofit turns into suspend functions. A device code is
 * requested first, then exchanged for tokens, and a refresh token later renews them.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api.service

import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.AccessTokenResponse
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.DeviceCodeResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface BaiduNetdiskApi {

    @GET("oauth/2.0/device/code")
    suspend fun getDeviceCode(
        @Query("response_type") responseType: String,
        @Query("client_id") clientId: String,
        @Query("scope") scope: String,
    ): DeviceCodeResponse

    /**
     * This shares the token path with refreshAccessToken. The grant_type value and the code versus
     * refresh_token parameter tell the two requests apart.
     */
    @GET("oauth/2.0/token")
    suspend fun getAccessToken(
        @Query("grant_type") grantType: String,
        @Query("code") code: String,
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
    ): AccessTokenResponse

    /**
     * The client secret travels as a query parameter here as well.
     */
    @GET("oauth/2.0/token")
    suspend fun refreshAccessToken(
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String,
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
    ): AccessTokenResponse
}
