/*
 * Adapts a Kugou repository to the shared lyrics interface, as one injected instance. Search calls
 * are first checked against the song and album types listed here. Every call then goes straight to
 * the repository unchanged, so its results and failures come from there. The availability probe
 * runs a one-item song search and turns any exception into false.
 */
package cn.ralrivel.dmp.lyric.api

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository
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
class KugouApi @Inject constructor(
    private val repository: KugouRepository
) : LyricsApi {

    override val source = LyricsSource.KUGOU

    /**
     * Used by search as a gate: SONGLIST is absent, so searchSongLists with SONGLIST passes its
     * own require check but then throws here.
     */
    override val supportedSearchTypes = listOf(SearchType.SONG, SearchType.ALBUM)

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
            // The source counts as available only when this search returns at least one song, so
            // an empty list also gives false.
            searchSongs("test", 1, 1).isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }
}
