/*
 * Adapts the Lrclib service to the app's shared lyric models. Search fetches every match in one
 * call and cuts it into pages locally. Lyric responses become MultiLyricsData with ti/ar/al tags
 * and timed lines, and both getLyrics and getLyricsById use the same rule: synced lyrics first,
 * plain text otherwise. Song lists and lyric lists are not served by this source and come back as
 * empty results, while an error in a response body is rethrown as an exception.
 */
package cn.ralrivel.dmp.lyric.api.repository

import cn.ralrivel.dmp.lyric.api.model.LrclibSong
import cn.ralrivel.dmp.lyric.api.service.LrclibApiService
import cn.ralrivel.dmp.lyric.model.APIResultList
import cn.ralrivel.dmp.lyric.model.LyricInfo
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchInfo
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo
import cn.ralrivel.dmp.lyric.model.SongListType

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lrclib 数据仓库
 */
@Singleton
class LrclibRepository @Inject constructor(
    private val apiService: LrclibApiService
) {

    /**
     * Only SONG is handled; every other search type throws UnsupportedOperationException rather
     * than returning an empty page.
     */
    suspend fun search(
        keyword: String,
        searchType: SearchType,
        page: Int = 1,
        pageSize: Int = 20
    ): APIResultList<*> {
        return when (searchType) {
            SearchType.SONG -> searchSongPage(keyword, page, pageSize)
            else -> throw UnsupportedOperationException("Lrclib只支持歌曲搜索")
        }
    }

    /**
     * Uses the same local page slicing as search but discards the paging metadata.
     */
    suspend fun searchSongs(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongInfo> {
        return searchSongPage(keyword, page, pageSize).items
    }

    /**
     * Elements that are not LrclibSong, or that lack an id, title or artist, are dropped, so the
     * result can be shorter than the input.
     */
    fun formatSongInfos(rawSongInfos: List<*>): List<SongInfo> {
        return rawSongInfos
            .filterIsInstance<LrclibSong>()
            .mapNotNull { it.toSongInfo() }
    }

    /**
     * The millisecond duration is divided as a Long, so it truncates: 215900 ms is sent as 215
     * seconds.
     */
    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData {
        val response = apiService.getLyrics(
            songInfo.title,
            songInfo.artist,
            songInfo.album,
            songInfo.duration / 1000  // 转换为秒
        )

        // A non-null error field means failure, and the method throws instead of returning empty
        // lyrics.
        if (response.error == null) {
            val headers = mutableMapOf<String, String>()
            // Values from the response take precedence, and the song's own fields are used only
            // when the response leaves them null.
            headers["ti"] = response.trackName ?: songInfo.title
            headers["ar"] = response.artistName ?: songInfo.artist
            headers["al"] = response.albumName ?: songInfo.album

            val lyricsList = mutableListOf<LyricItem>()

            // 优先使用同步歌词
            if (response.syncedLyrics != null) {
                // A synced text that is present but empty still blocks the plain-text branch, so
                // the list stays empty.
                if (response.syncedLyrics.isNotEmpty()) {
                    val syncedItems = parseLyricLines(response.syncedLyrics)
                    lyricsList.addAll(syncedItems)
                }
            }
            // 没有同步歌词时使用纯文本歌词
            else if (response.plainLyrics != null && response.plainLyrics.isNotEmpty()) {
                // Plain lyrics become a single item at time 0 that holds the whole text, line
                // breaks included.
                lyricsList.add(LyricItem(0, content = response.plainLyrics))
            }

            return MultiLyricsData(
                original = lyricsList,
                tags = headers
            )
        } else {
            throw Exception("Lrclib API错误: ${response.error}")
        }
    }

    /**
     * Same flow as getLyrics, but with no SongInfo to fall back on, missing tags become empty
     * strings.
     */
    suspend fun getLyricsById(id: Int): MultiLyricsData {
        val response = apiService.getLyricsById(id)

        if (response.error == null) {
            val headers = mutableMapOf<String, String>()
            headers["ti"] = response.trackName ?: ""
            headers["ar"] = response.artistName ?: ""
            headers["al"] = response.albumName ?: ""

            val lyricsList = mutableListOf<LyricItem>()

            if (response.syncedLyrics != null) {
                if (response.syncedLyrics.isNotEmpty()) {
                    val syncedItems = parseLyricLines(response.syncedLyrics)
                    lyricsList.addAll(syncedItems)
                }
            } else if (response.plainLyrics != null && response.plainLyrics.isNotEmpty()) {
                lyricsList.add(LyricItem(0, content = response.plainLyrics))
            }

            return MultiLyricsData(
                original = lyricsList,
                tags = headers
            )
        } else {
            throw Exception("Lrclib API错误: ${response.error}")
        }
    }

    /**
     * Returns an empty page with zeroed PageInfo; ALBUM lists map to SearchType.ALBUM and all
     * other types map to SONGLIST.
     */
    suspend fun getSongList(songListInfo: SongListInfo): APIResultList<SongInfo> {
        return APIResultList(
            emptyList(),
            SearchInfo(
                source = LyricsSource.LRCLIB,
                keyword = songListInfo.title,
                searchType = if (songListInfo.type == SongListType.ALBUM) SearchType.ALBUM else SearchType.SONGLIST,
                page = 1
            ),
            APIResultList.PageInfo(0, 0, 0)
        )
    }

    /**
     * Returns an empty result with zeroed paging.
     */
    suspend fun getLyricsList(songInfo: SongInfo): APIResultList<LyricInfo> {
        return APIResultList(
            emptyList(),
            SearchInfo(
                source = LyricsSource.LRCLIB,
                keyword = songInfo.title,
                searchType = SearchType.LYRICS,
                page = 1
            ),
            APIResultList.PageInfo(0, 0, 0)
        )
    }

    /**
     * Pages are 1-based. With 45 songs and pageSize 20, page 3 gives startIndex 40, endIndex 45,
     * five items and maxResults 44. Page 4 gives startIndex 60, which is past the end, so it
     * returns an empty list with maxResults 59. Songs dropped by toSongInfo shrink maxResults as
     * well.
     */
    private suspend fun searchSongPage(keyword: String, page: Int, pageSize: Int): APIResultList<SongInfo> {
        val songs = apiService.searchSongs(keyword)
        val startIndex = (page - 1) * pageSize
        val endIndex = minOf(startIndex + pageSize, songs.size)
        val pageItems = if (startIndex >= songs.size) {
            emptyList()
        } else {
            songs.subList(startIndex, endIndex).mapNotNull { it.toSongInfo() }
        }
        return APIResultList(
            pageItems,
            SearchInfo(
                source = LyricsSource.LRCLIB,
                keyword = keyword,
                searchType = SearchType.SONG,
                page = page
            ),
            APIResultList.PageInfo(
                offset = startIndex,
                maxResults = startIndex + pageItems.size - 1,
                totalResults = songs.size
            )
        )
    }

    private fun parseLyricLines(lyrics: String): List<LyricItem> {
        val items = mutableListOf<LyricItem>()
        val lines = lyrics.lineSequence()

        // The groups are minutes, seconds, fraction and the rest of the line. Lines without a
        // leading numeric timestamp, such as [ti:...] tags or blank lines, do not match and are
        // skipped.
        val timeRegex = Regex("""\[(\d+):(\d+)\.(\d+)\](.*)""")

        lines.forEach { line ->
            val trimmedLine = line.trim()
            timeRegex.matchEntire(trimmedLine)?.let { match ->
                val minutes = match.groupValues[1].toInt()
                val seconds = match.groupValues[2].toInt()
                // The fraction is scaled by its digit count: [01:02.5], [01:02.50] and [01:02.500]
                // all give 62500 ms.
                val milliseconds = match.groupValues[3].padEnd(3, '0').take(3).toInt()
                val text = match.groupValues[4]

                // For [03:05.07], the fraction pads to 070, so the time is 180000 + 5000 + 70 =
                // 185070 ms.
                val time = minutes * 60 * 1000L + seconds * 1000L + milliseconds
                items.add(LyricItem(time, content = text))
            }
        }

        return items
    }

    /**
     * Returns null when the id, title or artist is missing. The duration arrives in seconds as a
     * Float and is scaled to milliseconds, so 215.5 becomes 215500 and null becomes 0.
     */
    private fun LrclibSong.toSongInfo(): SongInfo? {
        val id = id?.toString() ?: return null
        val title = trackName ?: return null
        val artist = artistName ?: return null
        val album = albumName ?: ""
        val duration = ((duration ?: 0f) * 1000).toLong()
        return SongInfo(
            id = id,
            title = title,
            artist = artist,
            album = album,
            duration = duration,
            source = LyricsSource.LRCLIB
        )
    }
}
