package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.KugouAlbumSearchResponse
import cn.ralrivel.dmp.lyric.api.model.KugouAlbumSongsRequest
import cn.ralrivel.dmp.lyric.api.model.KugouAlbumSongsResponse
import cn.ralrivel.dmp.lyric.api.model.KugouDfidResponse
import cn.ralrivel.dmp.lyric.api.model.KugouLyricDownloadResponse
import cn.ralrivel.dmp.lyric.api.model.KugouLyricListResponse
import cn.ralrivel.dmp.lyric.api.model.KugouSearchResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 酷狗音乐 API 服务接口
 * 声明所有酷狗相关的 HTTP 请求
 * 
 * BASE_URL:         complexsearch.kugou.com (搜索服务)
 * LYRIC_BASE_URL:   lyrics.kugou.com (歌词服务)
 * USER_BASE_URL:    userservice.kugou.com (设备注册)
 */
interface KugouApiService {

    companion object {
        const val BASE_URL = "http://complexsearch.kugou.com/"
        const val LYRIC_BASE_URL = "http://lyrics.kugou.com/"
        const val USER_BASE_URL = "https://userservice.kugou.com/"
    }

    /**
     * 设备注册
     * 
     * @param url 注册地址
     * @param appId 应用 ID
     * @param platId 平台 ID
     * @param mid Mid 编码
     * @param signature 请求签名
     * @param body 请求体
     */
    @POST
    suspend fun registerDevice(
        @Url url: String = "https://userservice.kugou.com/risk/v1/r_register_dev",
        @Query("appid") appId: String = "KUGOU_USER_APP_ID",
        @Query("platid") platId: String = "4",
        @Query("mid") mid: String,
        @Query("signature") signature: String,
        @Body body: String
    ): KugouDfidResponse

    /**
     * 搜索歌曲
     * 
     * @param keyword 搜索关键词
     * @param page 页码
     * @param pageSize 每页数量
     * @param sortType 排序类型
     * @param userId 用户 ID
     * @param appId 应用 ID
     * @param clientTime 客户端时间戳
     * @param isCorrection 是否自动纠错
     * @param uuid UUID
     * @param mid Mid 编码
     * @param dfid DeviceFingerprint ID
     * @param clientVer 客户端版本号
     * @param platform 平台标识
     * @param signature 请求签名
     */
    @GET("v2/search/song")
    suspend fun searchSongs(
        @Header("x-router") xRouter: String = "complexsearch.kugou.com",
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int,
        @Query("sorttype") sortType: Int = 0,
        @Query("userid") userId: String = "0",
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("clienttime") clientTime: Long,
        @Query("iscorrection") isCorrection: Int = 1,
        @Query("uuid") uuid: String = "-",
        @Query("mid") mid: String,
        @Query("dfid") dfid: String = "-",
        @Query("clientver") clientVer: String = "11070",
        @Query("platform") platform: String = "AndroidFilter",
        @Query("signature") signature: String
    ): KugouSearchResponse

    /**
     * 搜索专辑
     * 
     * @param keyword 搜索关键词
     * @param page 页码
     * @param pageSize 每页数量
     * @param sortType 排序类型
     * @param userId 用户 ID
     * @param appId 应用 ID
     * @param clientTime 客户端时间戳
     * @param isCorrection 是否自动纠错
     * @param uuid UUID
     * @param mid Mid 编码
     * @param dfid DeviceFingerprint ID
     * @param clientVer 客户端版本号
     * @param platform 平台标识
     * @param signature 请求签名
     */
    @GET("v1/search/album")
    suspend fun searchAlbums(
        @Header("x-router") xRouter: String = "complexsearch.kugou.com",
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int,
        @Query("sorttype") sortType: Int = 0,
        @Query("userid") userId: String = "0",
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("clienttime") clientTime: Long,
        @Query("iscorrection") isCorrection: Int = 1,
        @Query("uuid") uuid: String = "-",
        @Query("mid") mid: String,
        @Query("dfid") dfid: String = "-",
        @Query("clientver") clientVer: String = "11070",
        @Query("platform") platform: String = "AndroidFilter",
        @Query("signature") signature: String
    ): KugouAlbumSearchResponse

    /**
     * 获取歌词候选列表
     * 
     * @param albumAudioId 音频 ID
     * @param duration 时长
     * @param hash 歌曲 Hash
     * @param keyword 搜索关键词
     * @param lrcTxt 歌词格式
     * @param man man 参数
     * @param appId 应用 ID
     * @param clientVer 客户端版本号
     * @param signature 请求签名
     */
    @GET
    suspend fun getLyricList(
        @Url url: String = "https://lyrics.kugou.com/v1/search",
        @Query("album_audio_id") albumAudioId: String,
        @Query("duration") duration: Long,
        @Query("hash") hash: String,
        @Query("keyword") keyword: String,
        @Query("lrctxt") lrcTxt: Int = 1,
        @Query("man") man: String = "no",
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("clientver") clientVer: String = "11070",
        @Query("signature") signature: String
    ): KugouLyricListResponse

    /**
     * 下载歌词
     * 
     * @param accessKey 访问密钥
     * @param charset 字符集
     * @param client 客户端类型
     * @param fmt 歌词格式（krc）
     * @param id 歌词 ID
     * @param ver 版本号
     * @param appId 应用 ID
     * @param clientVer 客户端版本号
     * @param signature 请求签名
     */
    @GET
    suspend fun downloadLyric(
        @Url url: String = "http://lyrics.kugou.com/download",
        @Query("accesskey") accessKey: String,
        @Query("charset") charset: String = "utf8",
        @Query("client") client: String = "mobi",
        @Query("fmt") fmt: String = "krc",
        @Query("id") id: String,
        @Query("ver") ver: String = "1",
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("clientver") clientVer: String = "11070",
        @Query("signature") signature: String
    ): KugouLyricDownloadResponse

    /**
     * 获取专辑歌曲列表
     * 
     * @param kgTid 酷狗 TID
     * @param appId 应用 ID
     * @param clientTime 客户端时间戳
     * @param mid Mid 编码
     * @param dfid DeviceFingerprint ID
     * @param clientVer 客户端版本号
     * @param uuid UUID
     * @param signature 请求签名
     * @param body 请求体
     */
    @POST("http://openapi.kugou.com/kmr/v1/album_songlist")
    suspend fun getAlbumSongs(
        @Header("KG-TID") kgTid: String = "221",
        @Query("appid") appId: String = "KUGOU_APP_ID",
        @Query("clienttime") clientTime: Long,
        @Query("mid") mid: String,
        @Query("dfid") dfid: String = "-",
        @Query("clientver") clientVer: String = "11070",
        @Query("uuid") uuid: String = "-",
        @Query("signature") signature: String,
        @Body body: KugouAlbumSongsRequest
    ): KugouAlbumSongsResponse
}
