/*
 * A Retrofit interface with one suspend GET that polls the QR-code login status and wraps the
 * answer in BaseResponse.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.service

import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.BaseResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.QrcodeStatus
import retrofit2.http.GET
import retrofit2.http.Query

/** 二维码状态轮询 */
interface QrCodeApi {
    /**
     * uid, time and sign are sent as given; the caller computes sign.
     */
    @GET(ApiUri.QRCODE_STATUS)
    suspend fun getQrcodeStatus(@Query("uid") uid: String, @Query("time") time: Long, @Query("sign") sign: String): BaseResponse<QrcodeStatus>
}
