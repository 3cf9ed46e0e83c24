/*
 * Contract that each lyrics source implements: search by type, song and song-list lookups, lyrics
 * retrieval and an availability check. Two typed search helpers have default bodies that call
 * search and keep only items of the expected class. Implementers therefore only need to provide
 * search for those helpers to work.
 */
package cn.ralrivel.dmp.lyric.api

import cn.ralrivel.dmp.lyric.model.APIResultList
import cn.ralrivel.dmp.lyric.model.LyricInfo
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo

interface LyricsApi {

    val source: LyricsSource

    val supportedSearchTypes: List<SearchType>

    suspend fun search(
        keyword: String,
        searchType: SearchType,
        page: Int = 1,
        pageSize: Int = 20
    ): APIResultList<*>

    suspend fun searchSongs(
        keyword: String,
        page: Int = 1,
        pageSize: Int = 20
    ): List<SongInfo> {
        // Items of any other class are silently dropped, so a mixed page may return fewer songs
        // than pageSize.
        return search(keyword, SearchType.SONG, page, pageSize).items.filterIsInstance<SongInfo>()
    }

    suspend fun searchSongLists(
        keyword: String,
        searchType: SearchType,
        page: Int = 1,
        pageSize: Int = 20
    ): List<SongListInfo> {
        // Throws IllegalArgumentException for SONG or any other type before any request is made.
        require(searchType == SearchType.SONGLIST || searchType == SearchType.ALBUM) {
            "searchSongLists only supports SONGLIST or ALBUM search type"
        }
        return search(keyword, searchType, page, pageSize).items.filterIsInstance<SongListInfo>()
    }

    fun formatSongInfos(rawSongInfos: List<*>): List<SongInfo>

    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData

    suspend fun getSongList(songListInfo: SongListInfo): APIResultList<SongInfo>

    suspend fun getLyricsList(songInfo: SongInfo): APIResultList<LyricInfo>

    suspend fun isAvailable(): Boolean
}
