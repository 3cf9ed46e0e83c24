package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.KugouAlbumSongsResponse

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 酷狗开放 API 服务接口
 */
interface KugouOpenApiService {

    /**
     * Retrofit appends kmr/v1/album_songlist to this base, which gives the same address that
     * KugouApiService.getAlbumSongs names in full. The trailing slash is required, and the body
     * defaults to the literal string "{}".
     */
    companion object {
        const val BASE_URL = "http://openapi.kugou.com/"
    }

    /**
     * 获取专辑歌曲列表
     * 
     * @param kgTid 酷狗 TID
     * @param dfid DeviceFingerprint ID
     * @param appId 应用 ID
     * @param mid Mid 编码
     * @param clientVer 客户端版本号
     * @param clientTime 客户端时间戳
     * @param uuid UUID
     * @param body 请求体
     */
    @POST("kmr/v1/album_songlist")
    suspend fun getAlbumSongs(
        @Header("KG-TID") kgTid: String = "221",
        @Query("dfid") dfid: String,
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("mid") mid: String,
        @Query("clientver") clientVer: String = "11070",
        @Query("clienttime") clientTime: Long,
        @Query("uuid") uuid: String = "-",
        @Body body: String = "{}"
    ): KugouAlbumSongsResponse
}
