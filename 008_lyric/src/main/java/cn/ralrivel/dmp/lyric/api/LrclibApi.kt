/*
 * Adapts an Lrclib repository to the shared lyrics interface, as one injected instance. Only song
 * search is accepted, and other types are rejected before the repository is called. All other
 * operations pass through unchanged. Beyond the interface, it exposes lyrics lookup by numeric id
 * and an availability probe that maps any exception or empty result to false.
 */
package cn.ralrivel.dmp.lyric.api

import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository
import cn.ralrivel.dmp.lyric.model.APIResultList
import cn.ralrivel.dmp.lyric.model.LyricInfo
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LrclibApi @Inject constructor(
    private val repository: LrclibRepository
) : LyricsApi {

    override val source = LyricsSource.LRCLIB

    /**
     * Only SONG is listed, so an ALBUM call through searchSongLists passes that method's require
     * check and then throws from search.
     */
    override val supportedSearchTypes = listOf(SearchType.SONG)

    override suspend fun search(
        keyword: String,
        searchType: SearchType,
        page: Int,
        pageSize: Int
    ): APIResultList<*> {
        if (searchType !in supportedSearchTypes) {
            throw UnsupportedSearchTypeException(searchType)
        }
        return repository.search(keyword, searchType, page, pageSize)
    }

    override suspend fun searchSongs(
        keyword: String,
        page: Int,
        pageSize: Int
    ): List<SongInfo> {
        return repository.searchSongs(keyword, page, pageSize)
    }

    override fun formatSongInfos(rawSongInfos: List<*>): List<SongInfo> {
        return repository.formatSongInfos(rawSongInfos)
    }

    override suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData {
        return repository.getLyrics(songInfo)
    }

    override suspend fun getSongList(songListInfo: SongListInfo): APIResultList<SongInfo> {
        return repository.getSongList(songListInfo)
    }

    override suspend fun getLyricsList(songInfo: SongInfo): APIResultList<LyricInfo> {
        return repository.getLyricsList(songInfo)
    }

    override suspend fun isAvailable(): Boolean {
        return try {
            // This uses the repository's own searchSongs override rather than the interface
            // default, with page 1 and page size 1.
            searchSongs("test", 1, 1).isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    suspend fun getLyricsById(id: Int): MultiLyricsData {
        return repository.getLyricsById(id)
    }
}
