/*
 * Each public call goes to apiService with a signature from sign(). search picks a private page
 * builder by type, and that builder maps raw hits through toSongInfo or toSongListInfo into an
 * APIResultList page. getLyrics chains getLyricsList, the download, decodeKrc and the KRC parser
 * in that order. Shared state is the per-instance mid and the dfid cached under mutex; only
 * getSongList needs the dfid.
 */
package cn.ralrivel.dmp.lyric.api.repository

import cn.ralrivel.dmp.lyric.api.LyricsNotFoundException
import cn.ralrivel.dmp.lyric.api.model.KugouAlbum
import cn.ralrivel.dmp.lyric.api.model.KugouAlbumSongsRequest
import cn.ralrivel.dmp.lyric.api.model.KugouSong
import cn.ralrivel.dmp.lyric.api.service.KugouApiService
import cn.ralrivel.dmp.lyric.decryptor.inflateText
import cn.ralrivel.dmp.lyric.model.APIResultList
import cn.ralrivel.dmp.lyric.model.LyricInfo
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchInfo
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo
import cn.ralrivel.dmp.lyric.model.SongListType
import cn.ralrivel.dmp.lyric.parser.KrcParsingStrategy
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 酷狗音乐数据仓库
 *
 * Searches songs and albums, lists an album's songs, and fetches lyrics: the lyric candidates of a song, then the
 * first candidate's KRC file (Base64 of "krc1", XOR-masked, zlib-compressed KRC text), parsed with its translation
 * and romaji. Requests that need a device fingerprint (dfid) register this device once first. The code gives no
 * signing key, so a request's signature is the MD5 of its sorted parameters and body alone.
 */
@Singleton
class KugouRepository @Inject constructor(
    private val apiService: KugouApiService
) {
    /**
     * Turns decoded KRC text into original, translation and romaji lines plus tags.
     */
    private val parser = KrcParsingStrategy()
    /**
     * Held only while registering the device, so several first callers at once make one
     * registration.
     */
    private val mutex = Mutex()
    /**
     * Device id of 32 hex characters, the MD5 of a random UUID. It is made once per instance and
     * sent with search, album and registration requests.
     */
    private val mid = md5(UUID.randomUUID().toString())
    /**
     * Cached fingerprint. It is volatile so the lock-free read in ensureDeviceRegistered sees a
     * value written under the lock. It stays null until a registration succeeds.
     */
    @Volatile
    private var dfid: String? = null

    /**
     * Only SONG and ALBUM are supported; any other type throws UnsupportedOperationException
     * before a request is made.
     */
    suspend fun search(keyword: String, searchType: SearchType, page: Int = 1, pageSize: Int = 20): APIResultList<*> =
        when (searchType) {
            SearchType.SONG -> searchSongPage(keyword, page, pageSize)
            SearchType.ALBUM -> searchAlbumPage(keyword, page, pageSize)
            else -> throw UnsupportedOperationException("酷狗不支持搜索类型: $searchType")
        }

    suspend fun searchSongs(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongInfo> =
        searchSongPage(keyword, page, pageSize).items

    suspend fun searchAlbums(keyword: String, page: Int = 1, pageSize: Int = 20): List<SongListInfo> =
        searchAlbumPage(keyword, page, pageSize).items

    /**
     * Elements that are not KugouSong are dropped, and so are songs without an id or title.
     */
    fun formatSongInfos(rawSongInfos: List<*>): List<SongInfo> =
        rawSongInfos.filterIsInstance<KugouSong>().mapNotNull { toSongInfo(it) }

    /**
     * Only the first candidate from getLyricsList is downloaded; no candidate means
     * LyricsNotFoundException. A missing access key is sent and signed as an empty string, so the
     * signed value matches the query value.
     */
    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData {
        val candidate = getLyricsList(songInfo).items.firstOrNull()
            ?: throw LyricsNotFoundException("酷狗没有这首歌的歌词", songInfo)
        val accessKey = candidate.accessKey.orEmpty()
        val response = apiService.downloadLyric(
            accessKey = accessKey, id = candidate.id, signature = sign(mapOf("accesskey" to accessKey, "id" to candidate.id))
        )
        // Fails unless errCode is 0 and the content is non-empty; the reply's error text goes into
        // the message.
        val content = response.content?.takeIf { response.errCode == 0 && it.isNotEmpty() }
            ?: throw LyricsNotFoundException("酷狗歌词下载失败: ${response.error}", songInfo)
        // The parsed Triple maps to original, translation and romaji, in that order.
        val (tags, parts) = parser.parseMultiLanguage(decodeKrc(content))
        return MultiLyricsData(original = parts.first, translation = parts.second, romaji = parts.third, tags = tags)
    }

    suspend fun getLyricsList(songInfo: SongInfo): APIResultList<LyricInfo> {
        // Blank parts are dropped: artist A and title T give "A - T", while a blank artist gives
        // just "T".
        val keyword = listOf(songInfo.artist, songInfo.title).filter { it.isNotBlank() }.joinToString(" - ")
        val hash = songInfo.hash.orEmpty()
        val response = apiService.getLyricList(
            albumAudioId = songInfo.id, duration = songInfo.duration, hash = hash, keyword = keyword,
            signature = sign(mapOf("album_audio_id" to songInfo.id, "duration" to songInfo.duration, "hash" to hash, "keyword" to keyword))
        )
        // Candidates without an id are skipped; a missing duration or score becomes 0.
        val items = response.candidates.orEmpty().mapNotNull { c ->
            c.id?.let { LyricInfo(it, LyricsSource.KUGOU, c.accessKey, c.duration ?: 0, c.score ?: 0) }
        }
        // All candidates form one page: three candidates give PageInfo(0, 2, 3).
        return APIResultList(items, SearchInfo(LyricsSource.KUGOU, keyword, SearchType.LYRICS), APIResultList.PageInfo(0, items.size - 1, items.size))
    }

    suspend fun getSongList(songListInfo: SongListInfo): APIResultList<SongInfo> {
        // Album listing is the only call here that needs the fingerprint, so it may first trigger
        // the registration request.
        val fingerprint = ensureDeviceRegistered()
        // Client time in whole seconds; the same value is both sent and signed.
        val clientTime = System.currentTimeMillis() / 1000
        val body = KugouAlbumSongsRequest(albumId = songListInfo.id)
        val response = apiService.getAlbumSongs(
            clientTime = clientTime, mid = mid, dfid = fingerprint, body = body,
            signature = sign(mapOf("clienttime" to clientTime, "mid" to mid, "dfid" to fingerprint), body.toString())
        )
        // Songs come from data.songs, or from data.info when songs is null; unusable entries are
        // dropped.
        val songs = (response.data?.songs ?: response.data?.info).orEmpty().mapNotNull { toSongInfo(it) }
        val type = if (songListInfo.type == SongListType.ALBUM) SearchType.ALBUM else SearchType.SONGLIST
        return APIResultList(songs, SearchInfo(LyricsSource.KUGOU, songListInfo.title, type), APIResultList.PageInfo(0, songs.size - 1, songs.size))
    }

    private suspend fun searchSongPage(keyword: String, page: Int, pageSize: Int): APIResultList<SongInfo> {
        // Seconds since the epoch, taken once so the sent clienttime and the signed one are the
        // same.
        val clientTime = System.currentTimeMillis() / 1000
        val response = apiService.searchSongs(
            keyword = keyword, page = page, pageSize = pageSize, clientTime = clientTime, mid = mid,
            signature = sign(mapOf("keyword" to keyword, "page" to page, "pagesize" to pageSize, "clienttime" to clientTime, "mid" to mid))
        )
        val songs = response.data?.lists.orEmpty().mapNotNull { toSongInfo(it) }
        // When the reply gives no total, the count of this page is used instead.
        return APIResultList(songs, SearchInfo(LyricsSource.KUGOU, keyword, SearchType.SONG, page), APIResultList.PageInfo.of(page, pageSize, songs.size, response.data?.total ?: songs.size))
    }

    /**
     * Same request and signing as searchSongPage, sent to the album endpoint; albums without an id
     * or name are dropped.
     */
    private suspend fun searchAlbumPage(keyword: String, page: Int, pageSize: Int): APIResultList<SongListInfo> {
        val clientTime = System.currentTimeMillis() / 1000
        val response = apiService.searchAlbums(
            keyword = keyword, page = page, pageSize = pageSize, clientTime = clientTime, mid = mid,
            signature = sign(mapOf("keyword" to keyword, "page" to page, "pagesize" to pageSize, "clienttime" to clientTime, "mid" to mid))
        )
        val albums = response.data?.lists.orEmpty().mapNotNull { toSongListInfo(it) }
        return APIResultList(albums, SearchInfo(LyricsSource.KUGOU, keyword, SearchType.ALBUM, page), APIResultList.PageInfo.of(page, pageSize, albums.size, response.data?.total ?: albums.size))
    }

    /**
     * The device fingerprint, registering this device (its mid) until a registration gives one; a refused one is
     * answered with "-" for that call alone.
     */
    internal suspend fun ensureDeviceRegistered(): String = dfid ?: mutex.withLock {
        // Second check under the lock: a caller that waited while another registered returns the
        // stored value without a new request.
        dfid ?: run {
            // This exact text is signed, so it must stay identical to the body that is sent.
            val body = "{\"mid\":\"$mid\",\"uuid\":\"-\",\"platid\":4}"
            val response = apiService.registerDevice(mid = mid, signature = sign(mapOf("mid" to mid, "platid" to 4), body), body = body)
            // Only a successful reply with a non-empty dfid is cached. Otherwise "-" is returned
            // and dfid stays null, so the next call registers again.
            response.data?.dfid?.takeIf { response.errCode == 0 && it.isNotEmpty() }?.also { dfid = it } ?: "-"
        }
    }

    /**
     * No effective id or title gives null. A missing artist or album becomes an empty string, and
     * a missing duration becomes 0.
     */
    private fun toSongInfo(song: KugouSong): SongInfo? {
        val id = song.getEffectiveId() ?: return null
        val title = song.getEffectiveTitle() ?: return null
        return SongInfo(
            id = id, title = title, artist = song.getEffectiveArtist().orEmpty(), album = song.getEffectiveAlbum().orEmpty(),
            duration = song.getEffectiveDuration() ?: 0, source = LyricsSource.KUGOU, hash = song.getEffectiveHash()
        )
    }

    private fun toSongListInfo(album: KugouAlbum): SongListInfo? {
        val id = album.albumId ?: return null
        val title = album.albumName ?: return null
        // The first ten characters are read as an ISO date at midnight UTC+8 and turned into epoch
        // seconds. A string that does not parse gives null instead of failing the whole list.
        val published = album.publishTime?.let {
            runCatching { LocalDate.parse(it.take(10)).atStartOfDay(ZoneOffset.ofHours(8)).toEpochSecond() }.getOrNull()
        }
        return SongListInfo(
            source = LyricsSource.KUGOU, type = SongListType.ALBUM, id = id, title = title, imgurl = album.img,
            songcount = album.songCount, publishtime = published, author = album.singer
        )
    }

    companion object {
        /**
         * XOR mask for KRC bytes, applied cyclically: byte i uses entry i mod 16.
         */
        private val KRC_KEY = intArrayOf(64, 71, 97, 119, 94, 50, 116, 71, 81, 54, 49, 45, 206, 210, 110, 105)

        /**
         * Lowercase hex MD5 of the text's UTF-8 bytes, always 32 characters.
         */
        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        /**
         * Keys are sorted and each is written as key=value with no separator, then the body is
         * appended. For example, mid=m and platid=4 with body B give the MD5 of "mid=mplatid=4B".
         */
        private fun sign(params: Map<String, Any>, body: String = "") =
            md5(params.toSortedMap().entries.joinToString("") { "${it.key}=${it.value}" } + body)

        /** KRC file → text: Base64, the "krc1" header dropped, each byte unmasked with the KRC key, then inflated. */
        fun decodeKrc(content: String): String {
            val bytes = Base64.getDecoder().decode(content.trim())
            // Drops the four header bytes; decoded input shorter than four bytes makes copyOfRange
            // throw.
            val masked = bytes.copyOfRange(4, bytes.size)
            // toInt sign-extends the byte, but toByte keeps only the low eight bits, so the result
            // is a plain byte XOR.
            for (i in masked.indices) masked[i] = (masked[i].toInt() xor KRC_KEY[i % KRC_KEY.size]).toByte()
            return inflateText(masked)
        }
    }
}
