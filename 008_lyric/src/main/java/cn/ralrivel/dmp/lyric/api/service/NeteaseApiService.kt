package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.NeteaseAlbumDetailResponse
import cn.ralrivel.dmp.lyric.api.model.NeteaseAnonimousResponse
import cn.ralrivel.dmp.lyric.api.model.NeteaseLyricResponse
import cn.ralrivel.dmp.lyric.api.model.NeteasePlaylistDetailResponse
import cn.ralrivel.dmp.lyric.api.model.NeteaseSearchResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 网易云音乐 API 服务接口
 * 声明所有网易云相关的 HTTP 请求
 */
interface NeteaseApiService {

    /**
     * 搜索歌曲
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的搜索参数
     */
    @FormUrlEncoded
    @POST("eapi/search/song/list/page")
    suspend fun searchSongs(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteaseSearchResponse

    /**
     * 搜索专辑
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的搜索参数
     */
    @FormUrlEncoded
    @POST("eapi/v1/search/album/get")
    suspend fun searchAlbums(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteaseSearchResponse

    /**
     * 搜索歌单
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的搜索参数
     */
    @FormUrlEncoded
    @POST("eapi/v1/search/playlist/get")
    suspend fun searchPlaylists(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteaseSearchResponse

    /**
     * 获取歌词
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的歌词参数
     */
    @FormUrlEncoded
    @POST("eapi/song/lyric/v1")
    suspend fun getLyrics(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteaseLyricResponse

    /**
     * 匿名注册
     * 
     * @param preCookie 初始 Cookie
     * @param params 加密的注册参数
     */
    @FormUrlEncoded
    @POST("eapi/register/anonimous")
    suspend fun registerAnonimous(
        @Header("Cookie") preCookie: String,
        @Field("params") params: String
    ): NeteaseAnonimousResponse

    companion object {
        const val BASE_URL = "https://interface.music.163.com/"
    }

    /**
     * 获取专辑详情（通过 music.163.com weapi 端点）
     * 
     * @param id 专辑 ID
     * @param cookie Cookie
     * @param params weapi 加密的参数
     * @param encSecKey 加密密钥
     */
    @FormUrlEncoded
    @POST("https://music.163.com/weapi/v1/album/{id}")
    suspend fun getAlbumDetailV1(
        @Path("id") id: String,
        @Header("Cookie") cookie: String,
        @Field("params") params: String,
        @Field("encSecKey") encSecKey: String
    ): NeteaseAlbumDetailResponse

    /**
     * 获取专辑详情（通过 eapi）
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的参数
     */
    @FormUrlEncoded
    @POST("eapi/album/v3/detail")
    suspend fun getAlbumDetail(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteaseAlbumDetailResponse

    /**
     * 获取歌单详情
     * 
     * @param cookie 设备 Cookie
     * @param params 加密的参数
     */
    @FormUrlEncoded
    @POST("eapi/v6/playlist/detail")
    suspend fun getPlaylistDetail(
        @Header("Cookie") cookie: String,
        @Field("params") params: String
    ): NeteasePlaylistDetailResponse
}
