/*
 * Declares the OAuth endpoints, served through the OAuth-qualified Retrofit. An authorization code
 * or a refresh token is exchanged for a TokenResponse by form-encoded POSTs to the same
 * oauth/token path. The open id lookup and logout pass a token in the Authorization header.
 * Retrofit sends that header string exactly as given, so any scheme prefix must already be in it.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api.service

import cn.ralrivel.dmp.musicservices.sonyselect.data.ResponseResult
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SonySelectOpenIdResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TokenResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * refreshAccessToken defaults grant_type to "refresh_token", whereas getAccessToken takes
 * grant_type from the caller.
 */
interface OauthApi {

    // 获取token
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun getAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String
    ): TokenResponse?
    // 刷新token
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun refreshAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String = "refresh_token",
        @Field("refresh_token") refreshToken: String
    ): TokenResponse?

    // 通过token获取sony id
    @GET("oauth/sonySelectOpenId/v1")
    suspend fun getSonySelectOpenId(
        @Header("Authorization") token: String
    ): ResponseResult<SonySelectOpenIdResponse>?

    // 登出
    @GET("oauth/logout")
    suspend fun logout(
        @Header("Authorization") refreshToken: String
    ): ResponseResult<Any?>?

}
