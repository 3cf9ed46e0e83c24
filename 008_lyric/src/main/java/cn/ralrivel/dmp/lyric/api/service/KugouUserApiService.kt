package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.KugouDfidResponse

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 酷狗用户服务 API 接口
 * 用于设备注册等用户相关操作
 */
interface KugouUserApiService {

    companion object {
        const val BASE_URL = "https://userservice.kugou.com/"
    }

    /**
     * 设备注册
     * 
     * @param appId 应用 ID
     * @param platId 平台 ID
     * @param mid Mid 编码
     * @param signature 请求签名
     * @param body 请求体
     */
    @POST("risk/v1/r_register_dev")
    suspend fun registerDevice(
        @Query("appid") appId: String = "KUGOU_USER_APP_ID",
        @Query("platid") platId: String = "4",
        @Query("mid") mid: String,
        @Query("signature") signature: String,
        @Body body: String
    ): KugouDfidResponse
}
