// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): tag reading behind AudioProbe.
package com.qytech.audioplayer.parser

import java.io.File
import java.security.MessageDigest
import java.util.logging.Level
import java.util.logging.Logger
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

/** Title, album, artist and the extracted embedded cover of one file. */
internal data class Tags(val title: String?, val album: String?, val artist: String?, val coverPath: String?)

internal object TagReader {
    private val coverDir = File(System.getProperty("java.io.tmpdir"), "qytech-covers")

    init {
        Logger.getLogger("org.jaudiotagger").level = Level.OFF
    }

    /** Null when jaudiotagger can't read the file. */
    fun read(file: File): Tags? = try {
        val tag = AudioFileIO.read(file).tag
        val art = tag?.firstArtwork?.binaryData
        val cover = art?.let {
            val name = MessageDigest.getInstance("MD5").digest(file.absolutePath.toByteArray())
                .joinToString("") { b -> "%02x".format(b) }
            File(coverDir.apply { mkdirs() }, "$name.jpg").apply { writeBytes(it) }.absolutePath
        }
        Tags(tag?.field(FieldKey.TITLE), tag?.field(FieldKey.ALBUM), tag?.field(FieldKey.ARTIST), cover)
    } catch (e: Exception) {
        null
    }

    private fun org.jaudiotagger.tag.Tag.field(key: FieldKey): String? = getFirst(key)?.takeIf { it.isNotBlank() }
}
