// Shared store of the lyric sources' stand-ins (Kugou, Netease, QQ Music, LRCLIB): songs, albums, song lists and
// their word-timed lyrics with translation and romaji, read from stubs/data/lyrics.json, written out in each
// source's lyric format, plus the public codecs those sources wrap their replies in (KRC, QRC, eapi).
package standin.lyrics

import com.google.gson.Gson
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.zip.Deflater
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import com.sun.net.httpserver.HttpExchange
import standin.StandInServer
import standin.reply

class LyricsCatalogue(dataFile: File = File(StandInServer.dir, "data/lyrics.json")) {

    class Line(val t: Long, val d: Long, val w: List<String>, val tr: String, val ro: String) {
        val text get() = w.joinToString("")
        /** Word i's start (absolute) and length: the line's time shared out evenly. */
        fun word(i: Int) = (t + d * i / w.size) to (d / w.size)
    }
    class Album(val id: Long, val title: String, val artist: String, val published: String, val color: String)
    class Song(val id: Long, val title: String, val artist: String, val album: Long, val duration: Long, val lines: List<Line>)
    class SongList(val id: Long, val title: String, val creator: String, val color: String, val songs: List<Long>)
    private class Store(val albums: List<Album>, val songs: List<Song>, val songLists: List<SongList>)

    private val store = dataFile.reader().use { Gson().fromJson(it, Store::class.java) }
    val songs: List<Song> get() = store.songs
    val songLists: List<SongList> get() = store.songLists

    fun album(id: Long) = store.albums.firstOrNull { it.id == id }
    fun albumOf(song: Song) = store.albums.first { it.id == song.album }
    fun song(id: Long?) = store.songs.firstOrNull { it.id == id }
    fun songList(id: Long?) = store.songLists.firstOrNull { it.id == id }
    fun albumSongs(id: Long?) = store.songs.filter { it.album == id }

    /** Every word of [keyword] found in [fields] (case ignored). */
    private fun hit(keyword: String, vararg fields: String): Boolean {
        val text = fields.joinToString(" ").lowercase()
        val words = keyword.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return words.isNotEmpty() && words.all { it in text }
    }

    fun searchSongs(keyword: String) = store.songs.filter { hit(keyword, it.title, it.artist, albumOf(it).title) }
    fun searchAlbums(keyword: String) = store.albums.filter { hit(keyword, it.title, it.artist) }
    fun searchSongLists(keyword: String) = store.songLists.filter { hit(keyword, it.title, it.creator) }

    fun <T> page(items: List<T>, page: Int, size: Int): List<T> = items.drop((page.coerceAtLeast(1) - 1) * size).take(size.coerceAtLeast(1))

    // ---------------------------------------------------------------- lyric formats

    /** LRC: "[mm:ss.xx]" (three fraction digits when the time needs them), tags first. */
    fun lrc(song: Song, text: (Line) -> String = { it.text }) = buildString {
        append("[ti:${song.title}]\n[ar:${song.artist}]\n[al:${albumOf(song).title}]\n")
        song.lines.forEach { append("[${clock(it.t)}]${text(it)}\n") }
    }

    /** KRC text: "[start,length]<offset,length,0>word…", word offsets relative to the line, translation and romaji in [language:]. */
    fun krc(song: Song) = buildString {
        append("[ar:${song.artist}]\n[ti:${song.title}]\n")
        val romaji = song.lines.map { line -> line.ro.split(' ').let { parts -> List(line.w.size) { parts.getOrElse(it) { "" } } } }
        val language = "{\"content\":[{\"language\":0,\"type\":1,\"lyricContent\":[" +
            song.lines.joinToString(",") { "[\"${it.tr}\"]" } + "]},{\"language\":0,\"type\":0,\"lyricContent\":[" +
            romaji.joinToString(",") { words -> words.joinToString(",", "[", "]") { "\"$it\"" } } + "]}],\"version\":1}"
        append("[language:${Base64.getEncoder().encodeToString(language.toByteArray())}]\n")
        song.lines.forEach { line ->
            append("[${line.t},${line.d}]")
            line.w.forEachIndexed { i, w -> val (start, length) = line.word(i); append("<${start - line.t},$length,0>$w") }
            append("\n")
        }
    }

    /** QRC text: "[start,length]word(start,length)…", absolute word times; [text] gives the words of a line. */
    fun qrc(song: Song, words: (Line) -> List<String> = { it.w }) = buildString {
        append("[ti:${song.title}]\n[ar:${song.artist}]\n")
        song.lines.forEach { line ->
            val w = words(line)
            append("[${line.t},${line.d}]")
            w.forEachIndexed { i, word -> val start = line.t + line.d * i / w.size; append("$word($start,${line.d / w.size})") }
            append("\n")
        }
    }

    /** YRC text: "[start,length](start,length,0)word…", absolute word times. */
    fun yrc(song: Song) = buildString {
        append("{\"t\":0,\"c\":[{\"tx\":\"作词: \"},{\"tx\":\"${song.artist}\"}]}\n")
        song.lines.forEach { line ->
            append("[${line.t},${line.d}]")
            line.w.forEachIndexed { i, w -> val (start, length) = line.word(i); append("($start,$length,0)$w") }
            append("\n")
        }
    }

    private fun clock(ms: Long): String {
        val fraction = if (ms % 10 == 0L) "%02d".format(ms % 1000 / 10) else "%03d".format(ms % 1000)
        return "%02d:%02d.%s".format(ms / 60000, ms / 1000 % 60, fraction)
    }

    // ---------------------------------------------------------------- codecs

    private fun deflate(text: String): ByteArray {
        val deflater = Deflater().apply { setInput(text.toByteArray()); finish() }
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer))
        return out.toByteArray()
    }

    /** A KRC file: "krc1", then the zlib-compressed text XOR-masked with the KRC key, all in Base64. */
    fun krcFile(text: String): String {
        val body = deflate(text)
        for (i in body.indices) body[i] = (body[i].toInt() xor KRC_KEY[i % KRC_KEY.size]).toByte()
        return Base64.getEncoder().encodeToString("krc1".toByteArray() + body)
    }

    /** QRC lyrics: zlib-compressed, zero-padded to 8 bytes, triple-DES (EDE, ECB) under the QRC key, hex. */
    fun qrcHex(text: String): String {
        val body = deflate(text).let { it.copyOf((it.size + 7) / 8 * 8) }
        val cipher = Cipher.getInstance("DESede/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(QRC_KEY, "DESede")) }
        return cipher.doFinal(body).joinToString("") { "%02X".format(it) }
    }

    /** eapi: AES-128-ECB (PKCS#7) under the eapi key. */
    fun eapi(mode: Int, bytes: ByteArray): ByteArray =
        Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(EAPI_KEY, "AES")) }.doFinal(bytes)

    /** Answers "/cover/album/<id>.jpg" or "/cover/list/<id>.jpg" with a 64×64 JPEG of the album's or list's colour, else 404. */
    fun replyCover(exchange: HttpExchange, path: String) {
        val id = path.substringAfterLast('/').substringBefore('.').toLongOrNull()
        val color = (if (path.startsWith("/cover/album/")) album(id ?: -1)?.color else songList(id)?.color)
            ?: return exchange.reply(404, "{\"code\":404}")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, color.toInt(16))
        exchange.reply(200, ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray(), "image/jpeg")
    }

    companion object {
        private val KRC_KEY = intArrayOf(64, 71, 97, 119, 94, 50, 116, 71, 81, 54, 49, 45, 206, 210, 110, 105)
        private val QRC_KEY = "!@#)(*\$%123ZXC!@!@#)(NHL".toByteArray()
        private val EAPI_KEY = "e82ckenh8dichen8".toByteArray()
    }
}
