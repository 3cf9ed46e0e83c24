/*
 * Each public call builds a parameter map, encrypts it with params() for its eapi path, and sends
 * it with cookie(), which registers once and then reuses the result. Search replies come in two
 * shapes, result (top level or under data) or data.resources, and each page builder tries them in
 * turn before mapping hits through toSongInfo or toSongListInfo. getSongList picks the album or
 * playlist endpoint by list type. Shared state is the cookie, guarded by mutex, and the random
 * deviceId it is built from.
 */
package cn.ralrivel.dmp.lyric.api.repository

import cn.ralrivel.dmp.lyric.api.LyricsNotFoundException
import cn.ralrivel.dmp.lyric.api.model.NeteaseAlbumItem
import cn.ralrivel.dmp.lyric.api.model.NeteasePlaylist
import cn.ralrivel.dmp.lyric.api.model.NeteaseSearchResponse
import cn.ralrivel.dmp.lyric.api.model.NeteaseSong
import cn.ralrivel.dmp.lyric.api.service.NeteaseApiService
import cn.ralrivel.dmp.lyric.decryptor.EapiDecryptor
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
import cn.ralrivel.dmp.lyric.parser.LrcParsingStrategy
import cn.ralrivel.dmp.lyric.parser.YrcParsingStrategy
import com.google.gson.Gson
import java.util.Base64
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 网易云音乐数据仓库
 *
 * Every request is an eapi call: its JSON parameters go encrypted in "params" (EapiDecryptor), with the cookie of
 * the anonymous account this device registers at its first request. Lyrics: the word-timed YRC when present, else
 * the LRC, with the translation (tlyric) and romaji (romalrc) lines.
 */
@Singleton
class NeteaseRepository @Inject constructor(
    private val apiService: NeteaseApiService
) {
    /**
     * Encrypts every request's parameters for its eapi path; see params().
     */
    private val eapi = EapiDecryptor()
    /**
     * Serialises parameter maps. mapOf keeps insertion order, so the JSON fields follow the order
     * in which they are written.
     */
    private val gson = Gson()
    /**
     * Reads LRC text for the tags, the fallback original lines, and the translation and romaji
     * lines.
     */
    private val lrcParser = LrcParsingStrategy()
    private val yrcParser = YrcParsingStrategy()
    private val mutex = Mutex()
    /**
     * 32 hex characters from a random UUID with the dashes removed. It is built once per instance
     * and used in both the cookie and the registration username.
     */
    private val deviceId = UUID.randomUUID().toString().replace("-", "")
    /**
     * Cached cookie, volatile for the lock-free read in cookie(); null until registration
     * succeeds.
     */
    @Volatile
    private var cookie: String? = null

    /**
     * SONG goes to searchSongPage, and ALBUM and SONGLIST go to searchListPage; other types throw
     * before any request.
     */
    suspend fun search(keyword: String, searchType: SearchType, page: Int = 1, pageSize: Int = 20): APIResultList<*> =
        when (searchType) {
            SearchType.SONG -> searchSongPage(keyword, page, pageSize)
            SearchType.ALBUM, SearchType.SONGLIST -> searchListPage(keyword, searchType, page, pageSize)
            else -> throw UnsupportedOperationException("网易云不支持搜索类型: $searchType")
        }

    suspend fun searchSongs(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongInfo> =
        searchSongPage(keyword, page, pageSize).items

    suspend fun searchAlbums(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongListInfo> =
        searchListPage(keyword, SearchType.ALBUM, page, pageSize).items

    suspend fun searchSongList(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongListInfo> =
        searchListPage(keyword, SearchType.SONGLIST, page, pageSize).items

    /**
     * Keeps only NeteaseSong elements that have both an id and a name.
     */
    fun formatSongInfos(rawSongInfos: List<*>): List<SongInfo> =
        rawSongInfos.filterIsInstance<NeteaseSong>().mapNotNull { toSongInfo(it) }

    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData {
        val params = mapOf("id" to songInfo.id, "lv" to "-1", "tv" to "-1", "rv" to "-1", "yv" to "-1", "cp" to "false")
        val response = apiService.getLyrics(cookie(), params("/api/song/lyric/v1", params))
        // Only reply code 200 is accepted; any other code goes into the exception message.
        if (response.code != 200) throw LyricsNotFoundException("网易云歌词获取失败: ${response.code}", songInfo)
        // Missing lrc or yrc blocks become empty strings, so the parsers always get text.
        val lrc = response.lrc?.lyric.orEmpty()
        val yrc = response.yrc?.lyric.orEmpty()
        // Tags always come from the LRC, even when the YRC supplies the lines.
        val (tags, lines) = lrcParser.parseWithTags(lrc)
        // The word-timed YRC is used when it is non-blank and parses to at least one line;
        // otherwise the LRC lines are used.
        val original = if (yrc.isNotBlank()) yrcParser.parse(yrc).ifEmpty { lines } else lines
        return MultiLyricsData(
            original = original,
            translation = lrcLines(response.tlyric?.lyric),
            romaji = lrcLines(response.romalrc?.lyric),
            tags = tags
        )
    }

    /**
     * Album ids go to the album detail path and playlist ids to the playlist detail path. Either
     * reply without a song list yields an empty page.
     */
    suspend fun getSongList(songListInfo: SongListInfo): APIResultList<SongInfo> {
        val songs = when (songListInfo.type) {
            SongListType.ALBUM -> apiService.getAlbumDetail(cookie(), params("/api/album/v3/detail", mapOf("id" to songListInfo.id))).songs
            SongListType.SONGLIST -> apiService.getPlaylistDetail(
                cookie(), params("/api/v6/playlist/detail", mapOf("id" to songListInfo.id, "n" to 100000))
            ).data?.playlist?.tracks
        }.orEmpty().mapNotNull { toSongInfo(it) }
        val type = if (songListInfo.type == SongListType.ALBUM) SearchType.ALBUM else SearchType.SONGLIST
        return APIResultList(songs, SearchInfo(LyricsSource.NETEASE, songListInfo.title, type), APIResultList.PageInfo(0, songs.size - 1, songs.size))
    }

    /** No lyric candidates are listed for this source: always empty. */
    suspend fun getLyricsList(songInfo: SongInfo): APIResultList<LyricInfo> =
        APIResultList(emptyList(), SearchInfo(LyricsSource.NETEASE, songInfo.title, SearchType.LYRICS), APIResultList.PageInfo(0, 0, 0))

    private suspend fun searchSongPage(keyword: String, page: Int, pageSize: Int): APIResultList<SongInfo> {
        // The offset counts songs: page 3 with 20 per page starts at 40.
        val params = mapOf("keyword" to keyword, "scene" to "NORMAL", "limit" to pageSize, "offset" to (page - 1) * pageSize, "needCorrect" to "true")
        val response = apiService.searchSongs(cookie(), params("/api/search/song/list/page", params))
        // The data.resources shape is used when present; the result shape is tried only when it is
        // null. Songs without an id or name are dropped.
        val songs = (response.data?.resources?.mapNotNull { it.baseInfo?.simpleSongData } ?: results(response)?.songs)
            .orEmpty().mapNotNull { toSongInfo(it) }
        // Total is taken from totalCount, then total, then the count of this page.
        val total = response.data?.totalCount ?: response.data?.total ?: songs.size
        return APIResultList(songs, SearchInfo(LyricsSource.NETEASE, keyword, SearchType.SONG, page), APIResultList.PageInfo.of(page, pageSize, songs.size, total))
    }

    private suspend fun searchListPage(keyword: String, type: SearchType, page: Int, pageSize: Int): APIResultList<SongListInfo> {
        // Albums and playlists send the keyword as s; the offset counts items, as in the song
        // search.
        val params = mapOf("s" to keyword, "limit" to pageSize, "offset" to (page - 1) * pageSize)
        // The reply's albumCount/playlistCount is the total; without it, the page's size
        val (lists, total) = if (type == SearchType.ALBUM) {
            // Albums try the result shape first and data.resources second, the reverse of the song
            // search.
            val response = apiService.searchAlbums(cookie(), params("/api/v1/search/album/get", params))
            (results(response)?.albums ?: response.data?.resources?.mapNotNull { it.baseInfo?.albumData }).orEmpty().mapNotNull { toSongListInfo(it) } to
                results(response)?.albumCount
        } else {
            val response = apiService.searchPlaylists(cookie(), params("/api/v1/search/playlist/get", params))
            (results(response)?.playlists ?: response.data?.resources?.mapNotNull { it.baseInfo?.playlistData }).orEmpty().mapNotNull { toSongListInfo(it) } to
                results(response)?.playlistCount
        }
        return APIResultList(lists, SearchInfo(LyricsSource.NETEASE, keyword, type, page), APIResultList.PageInfo.of(page, pageSize, lists.size, total ?: lists.size))
    }

    /**
     * A reply carries its result either at the top level or under data; the top level wins.
     */
    private fun results(response: NeteaseSearchResponse) = response.result ?: response.data?.result

    /** The cookie of this device's anonymous account, registered at the first call. */
    private suspend fun cookie(): String = cookie ?: mutex.withLock {
        // Second check under the lock, so callers that waited reuse the cookie just made.
        cookie ?: run {
            // This device string is both the cookie sent with registration and the start of the
            // stored cookie.
            val device = "os=android; appver=8.20.20; deviceId=$deviceId"
            val username = Base64.getEncoder().encodeToString(deviceId.toByteArray())
            val response = apiService.registerAnonimous(device, params("/api/register/anonimous", mapOf("username" to username)))
            // A code other than 200 or a missing userId throws IllegalStateException. The cookie
            // stays null, so the next call tries again.
            val userId = response.userId?.takeIf { response.code == 200 } ?: throw IllegalStateException("网易云匿名注册失败: ${response.code}")
            "$device; userId=$userId".also { cookie = it }
        }
    }

    /**
     * The map is turned into JSON first, then encrypted together with the API path.
     */
    private fun params(path: String, params: Map<String, Any>) = eapi.encryptParams(path, gson.toJson(params))

    /**
     * Null or blank text gives no lines without calling the parser.
     */
    private fun lrcLines(text: String?): List<LyricItem> = if (text.isNullOrBlank()) emptyList() else lrcParser.parse(text)

    /**
     * Artist names are joined with ", " and nameless artists are skipped. A missing album name
     * becomes empty and a missing duration becomes 0.
     */
    private fun toSongInfo(song: NeteaseSong): SongInfo? {
        val id = song.id ?: return null
        val title = song.name ?: return null
        return SongInfo(
            id = id, title = title, artist = song.artists.orEmpty().mapNotNull { it.name }.joinToString(", "),
            album = song.album?.name.orEmpty(), duration = song.duration ?: 0, source = LyricsSource.NETEASE
        )
    }

    /**
     * publishTime is in milliseconds and is divided by 1000, so 1500000000000 becomes 1500000000
     * seconds.
     */
    private fun toSongListInfo(album: NeteaseAlbumItem): SongListInfo? {
        val id = album.id ?: return null
        val title = album.name ?: return null
        return SongListInfo(
            source = LyricsSource.NETEASE, type = SongListType.ALBUM, id = id, title = title, imgurl = album.picUrl,
            songcount = album.size, publishtime = album.publishTime?.div(1000), author = album.artist?.name
        )
    }

    /**
     * Playlists carry no publish time; the creator's nickname is used as the author.
     */
    private fun toSongListInfo(playlist: NeteasePlaylist): SongListInfo? {
        val id = playlist.id ?: return null
        val title = playlist.name ?: return null
        return SongListInfo(
            source = LyricsSource.NETEASE, type = SongListType.SONGLIST, id = id, title = title, imgurl = playlist.coverImgUrl,
            songcount = playlist.trackCount, author = playlist.creator?.nickname
        )
    }
}
