// Stand-in for the Airable API server (0000000000.airable.io), which can't be had here. It keeps its catalogue, devices
// and users in stubs/data/airable.json and its sign-ins and favourites in memory; it checks every device request's
// Authorization signature against the device's secret, the client IP it hands out and its own clock.
package standin.airable

import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import java.awt.image.BufferedImage
import standin.StandInServer
import standin.fullUrl
import standin.query
import standin.redirect
import standin.reply

class AirableStandIn(dataFile: File = File(StandInServer.dir, "data/airable.json")) : HttpHandler {

    companion object {
        const val HOST = "0000000000.airable.io"
        private const val BASE = "https://$HOST/"
        private const val CLIENT_IP = "127.0.0.1"
        private val TYPES = listOf("artist", "album", "track", "playlist")
        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        private fun httpDate(millis: Long) = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(millis))
    }

    private class Device(val udid: String, val secret: String, val user: String)
    private class User(val id: String, val title: String, val created: String)
    private class Item(val id: String, val title: String)
    private class TrackData(val id: String, val title: String, val duration: Long)
    private class AlbumData(val id: String, val title: String, val artist: String, val genre: String, val released: String, val label: String, val tracks: List<TrackData>)
    private class PlaylistData(val id: String, val title: String, val description: String, val creator: String, val tracks: List<String>)
    private class Store(
        val devices: List<Device>, val users: List<User>, val artists: List<Item>, val genres: List<Item>,
        val albums: List<AlbumData>, val playlists: List<PlaylistData>
    )

    private val gson = Gson()
    private val store = dataFile.reader().use { gson.fromJson(it, Store::class.java) }
    private val tracks = store.albums.flatMap { album -> album.tracks.map { it to album } }.associateBy { it.first.id }

    /** Signed-in sources: "udid/source". */
    private val signedIn = ConcurrentHashMap.newKeySet<String>()
    /** Pending sign-ins (QR code or OAuth state) → "udid/source". */
    private val pending = ConcurrentHashMap<String, String>()
    /** Favourites: "udid/source/type" → ids. */
    private val favourites = ConcurrentHashMap<String, MutableSet<String>>()

    override fun handle(exchange: HttpExchange) {
        exchange.responseHeaders.set("Date", httpDate(System.currentTimeMillis()))
        exchange.responseHeaders.set("X-Client-Ip", CLIENT_IP)
        val path = exchange.requestURI.path.trim('/').split('/')
        val source = path[0]
        val rest = path.drop(1)
        // pages for the user's browser or the player: not signed by the device
        when (rest.firstOrNull()) {
            "authorize" -> return grant(exchange, exchange.query["state"]) {
                // The authorize page in this stub signs the pending session in and redirects back
                // with a fresh code at once, showing no sign-in form; a real OAuth authorize page
                // first has the user sign in and consent.
                exchange.redirect("${exchange.query["redirect_uri"]}?code=${UUID.randomUUID()}&state=${exchange.query["state"]}")
            }
            "activate" -> return grant(exchange, exchange.query["code"]) { exchange.reply(200, "<p>Signed in</p>", "text/html") }
            "qr" -> return exchange.reply(200, qrPng(BASE + "$source/activate?code=${rest[1].substringBefore('.')}"), "image/png")
            "media" -> return exchange.reply(200, ByteArray(4096) { (it % 251).toByte() }, "audio/flac")
            "images" -> return exchange.reply(200, png(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply {
                // Every image URL, though it ends in .jpg, gets this one 64×64 PNG filled with a
                // single colour, whatever item it names, unlike the real service, which serves
                // each item's own picture.
                for (x in 0 until 64) for (y in 0 until 64) setRGB(x, y, 0x3F51B5)
            }), "image/png")
        }
        val udid = verifiedDevice(exchange) ?: return exchange.reply(403, error("signature mismatch").toByteArray(), "application/json", gzip = true)
        val session = "$udid/$source"
        val reply: Any = when (rest.firstOrNull()) {
            null -> serviceContent(source, session)
            "authenticate" -> authenticate(source, session)
            "deauthenticate" -> if (signedIn.remove(session)) action(source, "signed out", null) else return notSignedIn(exchange)
            "oauth" -> {
                val state = UUID.randomUUID().toString()
                pending[state] = session
                val redirect = URLEncoder.encode(exchange.query["r"].orEmpty(), "UTF-8")
                mapOf("id" to listOf(source, "oauth", state), "url" to BASE + "$source/authorize?state=$state&redirect_uri=$redirect")
            }
            "search" -> search(source, exchange.query["q"].orEmpty(), exchange.query["c"] ?: "track", session)
            "artists" -> if (rest.size > 1) content(source, "artists/${rest[1]}", "album", store.albums.filter { it.artist == rest[1] }.map { album(source, it, session) })
                else content(source, "artists", "artist", store.artists.map { artist(source, it, session) })
            "albums" -> if (rest.size > 1) albumDetail(source, store.albums.first { it.id == rest[1] }, session)
                else content(source, "albums", "album", store.albums.map { album(source, it, session) })
            "playlists" -> if (rest.size > 1) playlistDetail(source, store.playlists.first { it.id == rest[1] }, session)
                else content(source, "playlists", "playlist", store.playlists.map { playlist(source, it, session) })
            "genres" -> if (rest.size > 1) content(source, "genres/${rest[1]}", "album", store.albums.filter { it.genre == rest[1] }.map { album(source, it, session) })
                else content(source, "genres", "genre", store.genres.map { mapOf("id" to listOf(source, "genre", it.id), "title" to it.title, "url" to BASE + "$source/genres/${it.id}") })
            "tracks" -> when {
                rest.size > 2 && rest[2] == "play" -> streamPlayInfo(source, rest[1], exchange.query["quality"] ?: "lossless", session)
                rest.size > 1 -> content(source, "tracks/${rest[1]}", "track", listOf(track(source, rest[1], session)))
                else -> content(source, "tracks", "track", tracks.keys.map { track(source, it, session) })
            }
            "favorites" -> if (session !in signedIn) return notSignedIn(exchange) else favoritesRoute(source, rest.drop(1), session)
            else -> return exchange.reply(404, error("no such path").toByteArray(), "application/json", gzip = true)
        }
        exchange.reply(200, gson.toJson(reply).toByteArray(), "application/json; charset=utf-8", gzip = true)
    }

    /** The device's udid when the Authorization header is udid:md5(...) signed with its secret, this IP and a time within 10 s. */
    private fun verifiedDevice(exchange: HttpExchange): String? {
        val plain = runCatching { String(Base64.getUrlDecoder().decode(exchange.requestHeaders.getFirst("Authorization").orEmpty())) }.getOrNull() ?: return null
        val udid = plain.substringBefore(':')
        val device = store.devices.firstOrNull { it.udid == udid } ?: return null
        val userAgent = exchange.requestHeaders.getFirst("User-Agent").orEmpty()
        val now = System.currentTimeMillis()
        val signed = (-10..10).any { offset ->
            val parts = listOf(md5("${device.secret};$udid"), udid, userAgent, CLIENT_IP, httpDate(now + offset * 1000L), "${exchange.requestMethod} ${exchange.fullUrl}")
            md5(parts.joinToString(";")) == plain.substringAfter(':')
        }
        return udid.takeIf { signed }
    }

    private fun grant(exchange: HttpExchange, key: String?, then: () -> Unit) {
        val session = key?.let { pending.remove(it) } ?: return exchange.reply(400, error("unknown or used sign-in").toByteArray(), "application/json", gzip = true)
        signedIn += session
        then()
    }

    private fun notSignedIn(exchange: HttpExchange) = exchange.reply(401, error("not signed in").toByteArray(), "application/json", gzip = true)

    private fun error(message: String) = gson.toJson(mapOf("error" to message))

    private fun qrPng(content: String): ByteArray {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return png(image)
    }

    private fun png(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    private fun serviceContent(source: String, session: String): Map<String, Any?> {
        val user = store.users.first { it.id == store.devices.first { d -> session.startsWith(d.udid + "/") }.user }
        val directories = listOf("artists" to "artist", "albums" to "album", "playlists" to "playlist", "genres" to "genre") +
            (if (session in signedIn) listOf("favorites" to "directory") else emptyList())
        return mapOf(
            "id" to listOf(source), "title" to source, "url" to BASE + source,
            "description" to "Stand-in catalogue of $source",
            "account" to if (session in signedIn) mapOf(
                "id" to listOf(source, "account", user.id), "title" to user.title,
                "user" to mapOf("id" to listOf(source, "user", user.id), "title" to user.title),
                "created" to user.created, "updated" to user.created, "status" to "active"
            ) else null,
            "content" to mapOf(
                "collection" to collection(directories.size),
                "entries" to directories.map { (path, contains) ->
                    mapOf("id" to listOf(source, "directory", path), "title" to path.replaceFirstChar { it.uppercase() }, "url" to BASE + "$source/$path", "contains" to listOf(contains))
                }
            )
        )
    }

    private fun authenticate(source: String, session: String): Map<String, Any> {
        val code = UUID.randomUUID().toString().substring(0, 8)
        pending[code] = session
        val info = { kind: String, text: String -> mapOf("id" to listOf(source, kind), "title" to kind, "description" to text) }
        return mapOf(
            "id" to listOf(source, "authenticate"),
            "context" to info("context", "Sign in to $source"),
            "oauth" to info("oauth", "Sign in with your browser") + ("buttons" to listOf(mapOf("type" to "oauth", "title" to "Sign in", "url" to BASE + "$source/oauth?r=%return%"))),
            "code" to info("code", code),
            "qr" to info("qr", "Scan to sign in") + ("images" to listOf(mapOf("url" to BASE + "$source/qr/$code.png", "type" to "png")))
        )
    }

    private fun collection(size: Int) = mapOf("size" to size, "limit" to size, "offset" to 0)

    private fun content(source: String, path: String, contains: String, entries: List<Any>) = mapOf(
        "id" to listOf(source) + path.split('/'), "title" to path, "url" to BASE + "$source/$path",
        "content" to mapOf("collection" to collection(entries.size), "entries" to entries), "contains" to listOf(contains)
    )

    private fun search(source: String, q: String, type: String, session: String): Map<String, Any> {
        val hit = { title: String -> title.contains(q, ignoreCase = true) }
        val entries: List<Any> = when (type) {
            "artist" -> store.artists.filter { hit(it.title) }.map { artist(source, it, session) }
            "album" -> store.albums.filter { hit(it.title) }.map { album(source, it, session) }
            "playlist" -> store.playlists.filter { hit(it.title) }.map { playlist(source, it, session) }
            else -> tracks.values.filter { hit(it.first.title) }.map { track(source, it.first.id, session) }
        }
        return content(source, "search", type, entries)
    }

    private fun actions(source: String, type: String, id: String, session: String): Map<String, Any> {
        val fav = favourites["$session/$type"]?.contains(id) == true
        val collection = mapOf("status" to fav, "actions" to mapOf(
            "insert" to mapOf("title" to "Add to favourites", "url" to BASE + "$source/favorites/$type/$id/insert"),
            "remove" to mapOf("title" to "Remove from favourites", "url" to BASE + "$source/favorites/$type/$id/remove")
        ))
        return if (type == "artist") mapOf("collection" to collection) else mapOf("collection" to collection, "playlist" to mapOf("actions" to emptyMap<String, Any>()))
    }

    private fun image(source: String, type: String, id: String) = listOf(mapOf("url" to BASE + "$source/images/$type/$id.jpg", "type" to "cover", "size" to listOf(640, 640)))

    private fun ref(source: String, type: String, item: Item) = mapOf("id" to listOf(source, type, item.id), "title" to item.title, "url" to BASE + "$source/${type}s/${item.id}")

    private fun artist(source: String, a: Item, session: String) = ref(source, "artist", a) + mapOf("actions" to actions(source, "artist", a.id, session), "images" to image(source, "artist", a.id))

    private fun album(source: String, al: AlbumData, session: String): Map<String, Any> {
        val artist = store.artists.first { it.id == al.artist }
        val genre = store.genres.first { it.id == al.genre }
        return ref(source, "album", Item(al.id, al.title)) + mapOf(
            "actions" to actions(source, "album", al.id, session), "images" to image(source, "album", al.id),
            "artist" to ref(source, "artist", artist),
            "genres" to listOf(ref(source, "genre", genre) + ("content" to mapOf("collection" to collection(0), "entries" to emptyList<Any>()))),
            "duration" to al.tracks.sumOf { it.duration }, "explicit" to false,
            "contributors" to listOf(ref(source, "artist", artist) + ("roles" to listOf(listOf("main artist")))),
            "released" to al.released, "size" to al.tracks.size,
            "qualities" to mapOf("medium" to true, "high" to true, "lossless" to true, "highres" to false),
            "volumes" to 1, "label" to mapOf("id" to listOf(source, "label", al.label), "title" to al.label, "url" to BASE + "$source/labels")
        )
    }

    private fun albumDetail(source: String, al: AlbumData, session: String) = album(source, al, session) + mapOf(
        "description" to "${al.title} (${al.released})", "copyright" to "(P) ${al.label}",
        "content" to mapOf("collection" to collection(al.tracks.size), "entries" to al.tracks.map { track(source, it.id, session) })
    )

    private fun track(source: String, id: String, session: String): Map<String, Any> {
        val (t, al) = tracks.getValue(id)
        val artist = store.artists.first { it.id == al.artist }
        return ref(source, "track", Item(t.id, t.title)) + mapOf(
            "actions" to actions(source, "track", t.id, session), "description" to "", "images" to image(source, "album", al.id),
            "artist" to ref(source, "artist", artist), "album" to ref(source, "album", Item(al.id, al.title)) + ("images" to image(source, "album", al.id)),
            "duration" to t.duration, "explicit" to false, "copyright" to "(P) ${al.label}",
            "contributors" to listOf(ref(source, "artist", artist) + ("roles" to listOf(listOf("main artist")))),
            "qualities" to mapOf("medium" to true, "high" to true, "lossless" to true, "highres" to false),
            "streams" to listOf("low", "high", "lossless").map { q ->
                mapOf("url" to BASE + "$source/tracks/${t.id}/play?quality=$q", "codec" to codec(q), "type" to "audio", "quality" to q)
            }
        )
    }

    private fun codec(quality: String) = when (quality) {
        "lossless" -> mapOf("name" to "flac", "bitrate" to 1411, "bitdepth" to 16, "samplerate" to 44100, "channels" to 2, "distribution" to "stream")
        "high" -> mapOf("name" to "aac", "bitrate" to 320, "bitdepth" to 16, "samplerate" to 44100, "channels" to 2, "distribution" to "stream")
        else -> mapOf("name" to "aac", "bitrate" to 96, "bitdepth" to 16, "samplerate" to 44100, "channels" to 2, "distribution" to "stream")
    }

    /**
     * The media URL built here ends in the codec's name (.flac or .aac), yet the media route
     * answers every such URL with the same 4096 patterned bytes typed audio/flac, not the track's
     * own audio as the real service streams it.
     */
    private fun streamPlayInfo(source: String, id: String, quality: String, session: String) = mapOf(
        "id" to listOf(source, "stream", id), "url" to BASE + "$source/media/$id.${codec(quality)["name"]}",
        "duration" to tracks.getValue(id).first.duration, "codec" to codec(quality), "context" to track(source, id, session)
    )

    private fun playlist(source: String, p: PlaylistData, session: String): Map<String, Any> {
        val creator = store.users.first { it.id == p.creator }
        return ref(source, "playlist", Item(p.id, p.title)) + mapOf(
            "actions" to actions(source, "playlist", p.id, session), "description" to p.description, "images" to image(source, "playlist", p.id),
            "creator" to mapOf("id" to listOf(source, "user", creator.id), "title" to creator.title),
            "duration" to p.tracks.sumOf { tracks.getValue(it).first.duration }, "type" to "playlist", "size" to p.tracks.size,
            "created" to creator.created, "updated" to creator.created
        )
    }

    private fun playlistDetail(source: String, p: PlaylistData, session: String) = playlist(source, p, session) +
        ("content" to mapOf("collection" to collection(p.tracks.size), "entries" to p.tracks.map { track(source, it, session) }))

    private fun item(source: String, type: String, id: String, session: String): Any = when (type) {
        "artist" -> artist(source, store.artists.first { it.id == id }, session)
        "album" -> albumDetail(source, store.albums.first { it.id == id }, session)
        "playlist" -> playlistDetail(source, store.playlists.first { it.id == id }, session)
        else -> track(source, id, session)
    }

    private fun action(source: String, title: String, context: Any?) = mapOf(
        "id" to listOf(source, "action"), "status" to "success",
        "message" to mapOf("id" to listOf(source, "message"), "title" to title, "description" to title, "type" to "info"),
        "context" to context
    )

    private fun favoritesRoute(source: String, rest: List<String>, session: String): Any = when (rest.size) {
        0 -> content(source, "favorites", "directory", TYPES.map {
            mapOf("id" to listOf(source, "favorites", it), "title" to "Favourite ${it}s", "url" to BASE + "$source/favorites/$it", "contains" to listOf(it))
        })
        1 -> content(source, "favorites/${rest[0]}", rest[0], favourites["$session/${rest[0]}"].orEmpty().map { item(source, rest[0], it, session) })
        else -> {
            val (type, id, op) = rest
            val set = favourites.getOrPut("$session/$type") { ConcurrentHashMap.newKeySet() }
            if (op == "insert") set += id else set -= id
            action(source, if (op == "insert") "Added to favourites" else "Removed from favourites", item(source, type, id, session))
        }
    }
}
