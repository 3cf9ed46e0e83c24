/*
 * Declares the form-encoded POSTs of 115's device-code sign-in, built on the Retrofit whose client
 * adds no token: getDeviceCode starts a flow, getToken finishes it, and refreshToken renews a
 * token later.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.service

import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.AccessToken
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.BaseResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.DeviceCode
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** 115 设备码授权（PKCE） */
interface AuthApi {
    /**
     * codeChallengeMethod names how codeChallenge was derived from the verifier, as PKCE defines.
     */
    @FormUrlEncoded
    @POST(ApiUri.DEVICE_CODE)
    suspend fun getDeviceCode(
        @Field("client_id") clientId: String,
        @Field("code_challenge") codeChallenge: String,
        @Field("code_challenge_method") codeChallengeMethod: String
    ): BaseResponse<DeviceCode>

    /**
     * codeVerifier must be the secret whose challenge went to getDeviceCode, or the PKCE exchange
     * fails.
     */
    @FormUrlEncoded
    @POST(ApiUri.ACCESS_TOKEN)
    suspend fun getToken(@Field("uid") uid: String, @Field("code_verifier") codeVerifier: String): BaseResponse<AccessToken>

    @FormUrlEncoded
    @POST(ApiUri.REFRESH_TOKEN)
    suspend fun refreshToken(@Field("refresh_token") refreshToken: String): BaseResponse<AccessToken>
}
