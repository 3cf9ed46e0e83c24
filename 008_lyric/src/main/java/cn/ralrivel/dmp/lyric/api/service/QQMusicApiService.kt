package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.QQMusicAlbumSongListResponse
import cn.ralrivel.dmp.lyric.api.model.QQMusicDissResponse
import cn.ralrivel.dmp.lyric.api.model.QQMusicLyricResponse
import cn.ralrivel.dmp.lyric.api.model.QQMusicRequest
import cn.ralrivel.dmp.lyric.api.model.QQMusicSearchResponse
import cn.ralrivel.dmp.lyric.api.model.QQMusicSessionRequestBody
import cn.ralrivel.dmp.lyric.api.model.QQMusicSessionResponse

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * QQ 音乐 API 服务接口
 * 声明所有 QQ 音乐相关的 HTTP 请求
 */
interface QQMusicApiService {

    /**
     * Every call posts to the same cgi-bin/musicu.fcg endpoint, so the body alone decides which
     * operation the server runs. The method chosen only fixes the response type that Retrofit
     * parses into. Pairing a body with the wrong method still sends the request, but the result is
     * read as the wrong model.
     */
    companion object {
        const val BASE_URL = "https://u.y.qq.com/"
    }

    /**
     * 获取 Session
     * POST 请求，返回 session 信息
     */
    @POST("cgi-bin/musicu.fcg")
    suspend fun getSession(@Body request: QQMusicSessionRequestBody): QQMusicSessionResponse

    /**
     * 搜索歌曲
     * POST 请求，使用 MusicU API
     */
    @POST("cgi-bin/musicu.fcg")
    suspend fun searchSongs(@Body request: QQMusicRequest): QQMusicSearchResponse

    /**
     * 获取歌词
     * POST 请求，使用 MusicU API
     */
    @POST("cgi-bin/musicu.fcg")
    suspend fun getLyrics(@Body request: QQMusicRequest): QQMusicLyricResponse

    /**
     * 获取专辑歌曲列表
     * POST 请求，使用 MusicU API
     */
    @POST("cgi-bin/musicu.fcg")
    suspend fun getAlbumSongList(@Body request: QQMusicRequest): QQMusicAlbumSongListResponse

    /**
     * 获取歌单详情
     * POST 请求，使用 MusicU API
     */
    @POST("cgi-bin/musicu.fcg")
    suspend fun getDiss(@Body request: QQMusicRequest): QQMusicDissResponse
}
