/*
 * Declares Retrofit calls to LRCLIB, with no signature, cookie or header: a keyword search returns
 * a list of songs, and lyrics come either by matching track, artist, album and duration, or by a
 * numeric id.
 */
package cn.ralrivel.dmp.lyric.api.service

import cn.ralrivel.dmp.lyric.api.model.LrclibLyricResponse
import cn.ralrivel.dmp.lyric.api.model.LrclibSong

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * LRCLIB API 服务接口
 * 无签名
 */
interface LrclibApiService {

    companion object {
        /**
         * Relative paths such as "get/{id}" resolve under this base, so the trailing slash keeps
         * the "api/" segment, and Retrofit rejects a base URL without one.
         */
        const val BASE_URL = "https://lrclib.net/api/"
    }

    /**
     * 搜索歌曲
     */
    @GET("search")
    suspend fun searchSongs(
        @Query("q") keyword: String
    ): List<LrclibSong>

    /**
     * 获取歌词
     */
    @GET("get")
    suspend fun getLyrics(
        @Query("track_name") trackName: String,
        @Query("artist_name") artistName: String,
        @Query("album_name") albumName: String,
        @Query("duration") duration: Long
    ): LrclibLyricResponse

    /**
     * 通过 ID 获取歌词
     */
    @GET("get/{id}")
    suspend fun getLyricsById(
        @Path("id") id: Int
    ): LrclibLyricResponse
}
