// Stand-in for Netease Cloud Music's eapi server (interface.music.163.com, music.163.com), which can't be had here.
// Each request's "params" is eapi ciphertext: the stand-in decrypts it, checks its path and digest, and answers from
// the lyric catalogue (stubs/data/lyrics.json) with eapi-encrypted JSON: song, album and playlist search, lyrics
// (LRC, translation, romaji, word-timed YRC), album and playlist details. Devices register an anonymous account
// first; other requests need its userId in the cookie.
package standin.lyrics

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import standin.form
import standin.reply

class NeteaseStandIn(private val catalogue: LyricsCatalogue = LyricsCatalogue()) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("interface.music.163.com", "music.163.com")
        private const val SEPARATOR = "-36cd479b6b5-"
        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private val gson = Gson()
    private val users = ConcurrentHashMap.newKeySet<Long>()
    private val ids = AtomicLong(8_000_000)

    private fun cover(kind: String, id: Long) = "https://interface.music.163.com/cover/$kind/$id.jpg"

    private fun song(s: LyricsCatalogue.Song): Map<String, Any> {
        val album = catalogue.albumOf(s)
        return mapOf(
            "id" to s.id, "name" to s.title, "alia" to emptyList<String>(), "dt" to s.duration,
            "al" to mapOf("id" to album.id, "name" to album.title, "picUrl" to cover("album", album.id)),
            "ar" to listOf(mapOf("id" to (s.artist.hashCode().toLong() and 0xFFFFFF), "name" to s.artist))
        )
    }

    private fun album(a: LyricsCatalogue.Album) = mapOf(
        "id" to a.id, "name" to a.title, "picUrl" to cover("album", a.id), "size" to catalogue.albumSongs(a.id).size,
        "publishTime" to java.time.LocalDate.parse(a.published).atStartOfDay(java.time.ZoneOffset.ofHours(8)).toInstant().toEpochMilli(),
        "artist" to mapOf("name" to a.artist)
    )

    private fun playlist(l: LyricsCatalogue.SongList) = mapOf(
        "id" to l.id, "name" to l.title, "coverImgUrl" to cover("list", l.id), "trackCount" to l.songs.size, "creator" to mapOf("nickname" to l.creator)
    )

    /** The request's JSON, when its params decrypt to "path-sep-json-sep-digest" for this path with the right digest. */
    private fun params(exchange: HttpExchange, path: String): JsonObject? = runCatching {
        val hex = exchange.form()["params"].orEmpty()
        val plain = String(catalogue.eapi(Cipher.DECRYPT_MODE, hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()))
        val (url, text, digest) = plain.split(SEPARATOR)
        if (url != path || digest != md5("nobody${url}use${text}md5forencrypt")) null else gson.fromJson(text, JsonObject::class.java)
    }.getOrNull()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/cover/")) return catalogue.replyCover(exchange, path)
        val p = params(exchange, path.replaceFirst("/eapi/", "/api/")) ?: return answer(exchange, mapOf("code" to 400, "message" to "bad params"))
        val cookie = exchange.requestHeaders.getFirst("Cookie").orEmpty()
        if (path == "/eapi/register/anonimous") {
            val id = ids.incrementAndGet().also { users += it }
            return answer(exchange, mapOf("code" to 200, "userId" to id, "createTime" to System.currentTimeMillis()))
        }
        val user = Regex("userId=(\\d+)").find(cookie)?.groupValues?.get(1)?.toLongOrNull()
        if (user !in users) return answer(exchange, mapOf("code" to 301, "message" to "needLogin"))
        val limit = p["limit"]?.asInt ?: 20
        val offset = p["offset"]?.asInt ?: 0
        fun <T> window(items: List<T>) = items.drop(offset).take(limit)
        val reply: Any = when (path) {
            "/eapi/search/song/list/page" -> {
                val found = catalogue.searchSongs(p["keyword"]?.asString.orEmpty())
                mapOf("code" to 200, "data" to mapOf("resources" to window(found).map { mapOf("baseInfo" to mapOf("simpleSongData" to song(it))) }, "totalCount" to found.size))
            }
            "/eapi/v1/search/album/get" -> {
                val found = catalogue.searchAlbums(p["s"]?.asString.orEmpty())
                mapOf("code" to 200, "result" to mapOf("albums" to window(found).map { album(it) }, "albumCount" to found.size))
            }
            "/eapi/v1/search/playlist/get" -> {
                val found = catalogue.searchSongLists(p["s"]?.asString.orEmpty())
                mapOf("code" to 200, "result" to mapOf("playlists" to window(found).map { playlist(it) }, "playlistCount" to found.size))
            }
            "/eapi/song/lyric/v1" -> {
                val s = catalogue.song(p["id"]?.asString?.toLongOrNull()) ?: return answer(exchange, mapOf("code" to 404))
                mapOf(
                    "code" to 200, "lrc" to mapOf("lyric" to catalogue.lrc(s), "version" to 1),
                    "tlyric" to mapOf("lyric" to catalogue.lrc(s) { it.tr }, "version" to 1),
                    "romalrc" to mapOf("lyric" to catalogue.lrc(s) { it.ro }, "version" to 1),
                    "yrc" to mapOf("lyric" to catalogue.yrc(s), "version" to 1)
                )
            }
            "/eapi/album/v3/detail" -> {
                val a = catalogue.album(p["id"]?.asString?.toLongOrNull() ?: -1) ?: return answer(exchange, mapOf("code" to 404))
                mapOf("code" to 200, "album" to album(a), "songs" to catalogue.albumSongs(a.id).map { song(it) })
            }
            "/eapi/v6/playlist/detail" -> {
                val l = catalogue.songList(p["id"]?.asString?.toLongOrNull()) ?: return answer(exchange, mapOf("code" to 404))
                mapOf("code" to 200, "data" to mapOf("playlist" to playlist(l) + ("tracks" to l.songs.mapNotNull { catalogue.song(it) }.map { song(it) })))
            }
            else -> return exchange.reply(404, "{\"code\":404}")
        }
        answer(exchange, reply)
    }

    /** Replies are eapi ciphertext, as the protocol sends them. */
    private fun answer(exchange: HttpExchange, reply: Any) =
        exchange.reply(200, catalogue.eapi(Cipher.ENCRYPT_MODE, gson.toJson(reply).toByteArray()), "application/octet-stream")
}
