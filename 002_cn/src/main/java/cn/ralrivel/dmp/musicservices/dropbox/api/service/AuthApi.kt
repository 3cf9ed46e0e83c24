/*
 * Declares Dropbox's OAuth token calls as form posts on the client without the bearer header. One
 * exchanges an authorization code together with its PKCE verifier; the other refreshes the access
 * token.
 */
package cn.ralrivel.dmp.musicservices.dropbox.api.service

import cn.ralrivel.dmp.musicservices.dropbox.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.dropbox.data.model.RefreshTokenResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TokenResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Dropbox OAuth 令牌接口（PKCE） */
interface AuthApi {

    @FormUrlEncoded
    @POST(ApiUri.TOKEN)
    suspend fun getToken(
        @Field("client_id") clientId: String,
        @Field("code_verifier") codeVerifier: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String,
        @Field("grant_type") grantType: String = "authorization_code"
    ): TokenResponse

    /**
     * The reply is parsed as RefreshTokenResponse, which has no refresh_token field, so the caller
     * must keep the refresh token it already holds.
     */
    @FormUrlEncoded
    @POST(ApiUri.TOKEN)
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): RefreshTokenResponse
}
