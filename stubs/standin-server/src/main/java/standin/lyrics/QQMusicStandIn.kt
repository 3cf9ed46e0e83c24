// Stand-in for QQ Music's musicu.fcg server (u.y.qq.com), which can't be had here. Every call is one method of one
// module: GetSession hands out sessions (uid, sid), and the others need one in comm; searches (songs, albums, song
// lists), album and song-list songs come from the lyric catalogue (stubs/data/lyrics.json); lyrics come as
// QRC-encrypted hex: the word-timed QRC, its LRC translation and its QRC romaji.
package standin.lyrics

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import standin.reply

class QQMusicStandIn(private val catalogue: LyricsCatalogue = LyricsCatalogue()) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("u.y.qq.com")
    }

    private val gson = Gson()
    /** Sessions: uid → sid. */
    private val sessions = ConcurrentHashMap<Long, String>()
    private val uids = AtomicLong(100_000)

    private fun cover(kind: String, id: Long) = "https://u.y.qq.com/cover/$kind/$id.jpg"

    private fun song(s: LyricsCatalogue.Song): Map<String, Any> {
        val album = catalogue.albumOf(s)
        return mapOf(
            "id" to s.id, "mid" to "mid${s.id}", "name" to s.title, "title" to s.title, "interval" to s.duration / 1000,
            "singer" to listOf(mapOf("name" to s.artist, "title" to s.artist)),
            "album" to mapOf("id" to album.id, "mid" to "amid${album.id}", "name" to album.title, "title" to album.title)
        )
    }

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/cover/")) return catalogue.replyCover(exchange, path)
        if (path != "/cgi-bin/musicu.fcg") return exchange.reply(404, "{\"code\":404}")
        val body = gson.fromJson(exchange.requestBody.readBytes().toString(Charsets.UTF_8), JsonObject::class.java)
        val comm = body.getAsJsonObject("comm")
        // Only the key "request" is read and answered, whereas musicu.fcg takes any number of
        // named requests in one body and answers each under its own name.
        val request = body.getAsJsonObject("request")
        val param = request.getAsJsonObject("param") ?: JsonObject()
        // The request's module is never read, so a method is served whatever module it is sent to;
        // the real server routes by module and method together.
        val method = request["method"]?.asString
        if (method == "GetSession") {
            val uid = uids.incrementAndGet()
            val sid = UUID.randomUUID().toString().replace("-", "").also { sessions[uid] = it }
            return answer(exchange, mapOf("session" to mapOf("uid" to uid, "sid" to sid, "userip" to "127.0.0.1")))
        }
        val uid = comm?.get("uid")?.takeUnless { it.isJsonNull }?.asLong
        if (uid == null || sessions[uid] != comm.get("sid")?.takeUnless { it.isJsonNull }?.asString) {
            return exchange.reply(200, gson.toJson(mapOf("code" to 0, "request" to mapOf("code" to 1000, "msg" to "no session"))))
        }
        val data: Any = when (method) {
            "DoSearchForQQMusicLite", "DoSearchForQQMusicDesktop" -> {
                val query = param["query"]?.asString.orEmpty()
                val page = param["page_num"]?.asInt ?: 1
                val size = param["num_per_page"]?.asInt ?: 20
                when (param["search_type"]?.asInt ?: 0) {
                    2 -> {
                        val found = catalogue.searchAlbums(query)
                        val list = catalogue.page(found, page, size).map { a ->
                            mapOf(
                                "albumID" to a.id.toString(), "albumMID" to "amid${a.id}", "albumName" to a.title, "albumPic" to cover("album", a.id),
                                "song_count" to catalogue.albumSongs(a.id).size, "publicTime" to a.published, "singerName" to a.artist
                            )
                        }
                        mapOf("body" to mapOf("album" to mapOf("list" to list)), "meta" to mapOf("sum" to found.size, "total" to found.size))
                    }
                    3 -> {
                        val found = catalogue.searchSongLists(query)
                        val lists = catalogue.page(found, page, size).map { l ->
                            mapOf(
                                "dissid" to l.id.toString(), "dissname" to l.title, "logo" to cover("list", l.id), "songnum" to l.songs.size,
                                "createtime" to "2024-01-01", "nickname" to l.creator
                            )
                        }
                        mapOf("body" to mapOf("item_songlist" to lists), "meta" to mapOf("sum" to found.size, "total" to found.size))
                    }
                    else -> {
                        val found = catalogue.searchSongs(query)
                        mapOf("body" to mapOf("item_song" to catalogue.page(found, page, size).map { song(it) }), "meta" to mapOf("sum" to found.size, "total" to found.size))
                    }
                }
            }
            "GetPlayLyricInfo" -> {
                val s = catalogue.song(param["songID"]?.asLong) ?: return answer(exchange, emptyMap<String, Any>(), code = 404)
                mapOf(
                    "lyric" to catalogue.qrcHex(catalogue.qrc(s)), "trans" to catalogue.qrcHex(catalogue.lrc(s) { it.tr }),
                    "roma" to catalogue.qrcHex(catalogue.qrc(s) { line -> line.ro.split(' ').map { "$it " } }), "qrc_t" to 1, "lrc_t" to 1
                )
            }
            "GetAlbumSongList" -> mapOf("songList" to catalogue.albumSongs(param["albumID"]?.asLong).map { mapOf("songInfo" to song(it)) })
            "CgiGetDiss" -> mapOf("songlist" to catalogue.songList(param["disstid"]?.asLong)?.songs.orEmpty().mapNotNull { catalogue.song(it) }.map { song(it) })
            else -> return answer(exchange, emptyMap<String, Any>(), code = 404)
        }
        answer(exchange, data)
    }

    private fun answer(exchange: HttpExchange, data: Any, code: Int = 0) =
        exchange.reply(200, gson.toJson(mapOf("code" to 0, "request" to mapOf("code" to code, "data" to data))))
}
