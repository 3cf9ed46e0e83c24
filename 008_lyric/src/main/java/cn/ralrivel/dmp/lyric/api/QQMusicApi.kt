/*
 * Presents the QQ Music repository to callers as a LyricsApi singleton supplied by injection.
 * search refuses any type outside its supported list before delegating. isAvailable treats a
 * single-result test search as a reachability probe. The remaining members forward directly to the
 * repository.
 */
package cn.ralrivel.dmp.lyric.api

import androidx.compose.runtime.internal.StabilityInferred
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository
import cn.ralrivel.dmp.lyric.model.APIResultList
import cn.ralrivel.dmp.lyric.model.LyricInfo
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo
import javax.inject.Inject
import javax.inject.Singleton

/**
 * QQ音乐API实现
 */
@Singleton
@StabilityInferred(parameters = 0)
class QQMusicApi @Inject constructor(
    private val repository: QQMusicRepository
) : LyricsApi {

    /**
     * 支持的搜索类型
     */
    override val supportedSearchTypes = listOf(
        SearchType.SONG,
        SearchType.ALBUM,
        SearchType.SONGLIST
    )

    override val source: LyricsSource = LyricsSource.QQ_MUSIC

    override suspend fun search(
        keyword: String,
        searchType: SearchType,
        page: Int,
        pageSize: Int
    ): APIResultList<*> {
        // This guard means the repository only ever receives SONG, ALBUM or SONGLIST. For any
        // other value, UnsupportedSearchTypeException is thrown without a repository call.
        if (searchType !in supportedSearchTypes) {
            throw UnsupportedSearchTypeException(searchType)
        }
        // The element type of the returned list is not fixed here, which is why the signature is
        // APIResultList<*>.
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
            // Relies on the interface default for page and asks for one item. Availability is true
            // only when something comes back; an empty list or any Exception gives false.
            searchSongs("test", pageSize = 1).isNotEmpty()
        } catch (_: Exception) {
            false
        }
    }
}
