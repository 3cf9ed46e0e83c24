// Stand-in for the LRCLIB API (lrclib.net), which can't be had here: search, get by track signature (name, artist,
// album, duration within 2 s) and get by id, from the lyric catalogue (stubs/data/lyrics.json), with synced (LRC)
// and plain lyrics; an unknown track is 404 TrackNotFound.
package standin.lyrics

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlin.math.abs
import standin.query
import standin.reply

class LrclibStandIn(private val catalogue: LyricsCatalogue = LyricsCatalogue()) : HttpHandler {

    companion object {
        val HOSTS = arrayOf("lrclib.net")
    }

    private val gson = Gson()

    private fun track(s: LyricsCatalogue.Song) = mapOf(
        "id" to s.id, "trackName" to s.title, "artistName" to s.artist, "albumName" to catalogue.albumOf(s).title,
        "duration" to s.duration / 1000.0, "instrumental" to false,
        "plainLyrics" to s.lines.joinToString("\n") { it.text }, "syncedLyrics" to catalogue.lrc(s).lines().filter { !it.startsWith("[ti:") && !it.startsWith("[ar:") && !it.startsWith("[al:") }.joinToString("\n")
    )

    override fun handle(exchange: HttpExchange) {
        val q = exchange.query
        val path = exchange.requestURI.path
        val notFound = gson.toJson(mapOf("code" to 404, "name" to "TrackNotFound", "message" to "Failed to find specified track"))
        when {
            path == "/api/search" -> exchange.reply(200, gson.toJson(catalogue.searchSongs(q["q"].orEmpty()).map { track(it) }))
            path == "/api/get" -> {
                val s = catalogue.songs.firstOrNull {
                    it.title.equals(q["track_name"], true) && it.artist.equals(q["artist_name"], true) &&
                        abs(it.duration / 1000 - (q["duration"]?.toLongOrNull() ?: -99)) <= 2
                } ?: return exchange.reply(404, notFound)
                exchange.reply(200, gson.toJson(track(s)))
            }
            path.startsWith("/api/get/") -> {
                val s = catalogue.song(path.substringAfterLast('/').toLongOrNull()) ?: return exchange.reply(404, notFound)
                exchange.reply(200, gson.toJson(track(s)))
            }
            else -> exchange.reply(404, notFound)
        }
    }
}
