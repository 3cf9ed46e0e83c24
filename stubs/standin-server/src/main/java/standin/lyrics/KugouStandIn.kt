// Stand-in for Kugou's search, lyrics, open API and device servers (complexsearch/lyrics/openapi/userservice.kugou.com),
// which can't be had here. It answers from the lyric catalogue (stubs/data/lyrics.json): song and album searches,
// lyric candidates and KRC downloads (Base64 "krc1" files), album song lists for registered devices, and registers
// devices (mid → dfid). The code sends placeholder app ids and keyless signatures: they are accepted as sent.
package standin.lyrics

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import standin.query
import standin.reply

/** The first [refusedRegistrations] device registrations are refused, standing in for the service's risk check. */
class KugouStandIn(private val catalogue: LyricsCatalogue = LyricsCatalogue(), refusedRegistrations: Int = 0) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("complexsearch.kugou.com", "lyrics.kugou.com", "openapi.kugou.com", "userservice.kugou.com")
        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private val gson = Gson()
    /** Registered device fingerprints. */
    private val devices = ConcurrentHashMap.newKeySet<String>()
    private val refusals = AtomicInteger(refusedRegistrations)

    private fun cover(albumId: Long) = "http://complexsearch.kugou.com/cover/album/$albumId.jpg"

    /**
     * FileHash and audio_info.hash are the MD5 of "song" plus the id, and filesize is the duration
     * in milliseconds times 40, so none of them describes an audio file, unlike Kugou, whose hash
     * and size belong to the actual file.
     */
    private fun song(s: LyricsCatalogue.Song): Map<String, Any> {
        val album = catalogue.albumOf(s)
        return mapOf(
            "ID" to s.id.toString(), "SongName" to s.title, "AlbumName" to album.title, "singername" to s.artist,
            "Duration" to s.duration / 1000, "FileHash" to md5("song${s.id}"),
            "base" to mapOf("album_audio_id" to s.id, "audio_name" to s.title, "author_name" to s.artist),
            "audio_info" to mapOf("hash" to md5("song${s.id}"), "duration" to s.duration / 1000, "filesize" to s.duration * 40),
            "album_info" to mapOf("album_name" to album.title, "album_id" to album.id),
            "authors" to listOf(mapOf("author_name" to s.artist)), "trans_param" to mapOf("union_cover" to cover(album.id))
        )
    }

    override fun handle(exchange: HttpExchange) {
        val q = exchange.query
        val path = exchange.requestURI.path
        val page = q["page"]?.toIntOrNull() ?: 1
        val size = q["pagesize"]?.toIntOrNull() ?: 20
        val reply: Any = when {
            path.startsWith("/cover/") -> return catalogue.replyCover(exchange, path)
            path == "/risk/v1/r_register_dev" -> {
                exchange.requestBody.readBytes()
                if (refusals.getAndDecrement() > 0) return exchange.reply(200, gson.toJson(mapOf("errcode" to 20010, "error" to "registration refused")))
                val dfid = UUID.randomUUID().toString().replace("-", "").take(24).also { devices += it }
                mapOf("data" to mapOf("dfid" to dfid), "errcode" to 0, "error" to "")
            }
            path == "/v2/search/song" -> {
                val found = catalogue.searchSongs(q["keyword"].orEmpty())
                mapOf("data" to mapOf("lists" to catalogue.page(found, page, size).map { song(it) }, "page" to page, "total" to found.size), "errcode" to 0)
            }
            path == "/v1/search/album" -> {
                val found = catalogue.searchAlbums(q["keyword"].orEmpty())
                val lists = catalogue.page(found, page, size).map { a ->
                    mapOf(
                        "albumid" to a.id.toString(), "albumname" to a.title, "img" to cover(a.id), "songcount" to catalogue.albumSongs(a.id).size,
                        "publish_time" to a.published, "singer" to a.artist
                    )
                }
                mapOf("data" to mapOf("lists" to lists, "page" to page, "total" to found.size), "errcode" to 0)
            }
            path == "/v1/search" -> {
                val s = catalogue.song(q["album_audio_id"]?.toLongOrNull()) ?: catalogue.songs.firstOrNull { md5("song${it.id}") == q["hash"] }
                // At most one candidate comes back, with a fixed nickname and a score of 60,
                // whereas Kugou's lyric search can list several uploads, each with its own score.
                val candidates = listOfNotNull(s).map {
                    mapOf("id" to it.id.toString(), "accesskey" to md5("key${it.id}"), "nickname" to "stand-in", "duration" to it.duration, "score" to 60)
                }
                mapOf("candidates" to candidates, "errcode" to 0)
            }
            path == "/download" -> {
                val s = catalogue.song(q["id"]?.toLongOrNull())?.takeIf { md5("key${it.id}") == q["accesskey"] }
                    ?: return exchange.reply(200, gson.toJson(mapOf("errcode" to 404, "error" to "no such lyrics")))
                mapOf("content" to catalogue.krcFile(catalogue.krc(s)), "contenttype" to 0, "fmt" to "krc", "charset" to "utf8", "errcode" to 0)
            }
            path == "/kmr/v1/album_songlist" -> {
                val body = gson.fromJson(exchange.requestBody.readBytes().toString(Charsets.UTF_8), JsonObject::class.java)
                if (q["dfid"] !in devices) return exchange.reply(200, gson.toJson(mapOf("errcode" to 20028, "error" to "unknown device")))
                val songs = catalogue.albumSongs(body?.get("album_id")?.asString?.toLongOrNull())
                mapOf("data" to mapOf("songs" to songs.map { song(it) }, "total" to songs.size), "errcode" to 0)
            }
            else -> return exchange.reply(404, "{\"errcode\":404,\"error\":\"no such path\"}")
        }
        exchange.reply(200, gson.toJson(reply))
    }
}
