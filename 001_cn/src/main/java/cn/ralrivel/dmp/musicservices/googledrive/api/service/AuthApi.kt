package cn.ralrivel.dmp.musicservices.googledrive.api.service

import cn.ralrivel.dmp.musicservices.googledrive.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.googledrive.data.model.TokenResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Google OAuth 令牌接口（PKCE，无客户端密钥） */
interface AuthApi {

    // 授权码换取 token
    @FormUrlEncoded
    @POST(ApiUri.TOKEN)
    suspend fun getToken(
        @Field("client_id") clientId: String,
        @Field("code") code: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("grant_type") grantType: String = "authorization_code"
    ): TokenResponse

    // 刷新 token；回复中没有 refresh_token
    @FormUrlEncoded
    @POST(ApiUri.TOKEN)
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): TokenResponse
}
