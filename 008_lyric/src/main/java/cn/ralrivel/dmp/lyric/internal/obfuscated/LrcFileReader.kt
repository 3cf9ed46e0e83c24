/*
 * Locates the lyric file paired with an audio path and returns its decoded text, or an empty
 * string when none is found or reading fails. Lookup goes from same-name candidates to the
 * parser's fuzzy match. Decoding goes from a BOM hint through an ordered charset list to an
 * unconditional UTF-8 read, with the parser judging whether decoded text is garbled.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber
import java.io.File
import java.nio.charset.Charset
import java.util.Locale

/**
 * LRC 文件读取器
 * 
 * 负责读取音乐文件同名的 LRC/SRT/ASS 歌词文件。
 * 支持编码自动检测（BOM + GBK/GB2312 启发式探测）和模糊匹配。
 * 
 * 查找优先级：
 * 1. 精确匹配：同名歌词文件（如 song.mp3 → song.lrc）
 * 2. 模糊匹配：由 LyricParser.findBestMatchLrcFile 查找
 */
internal class LrcFileReader(
    private val audioPath: String,
    private val title: String,
    private val parser: LyricParser
) {

    /**
     * 读取歌词文件并返回内容
     * @return 歌词文本，未找到文件返回空字符串
     */
    fun read(): String {
        return try {
            Timber.d("[LRC]: audioPath: $audioPath, title: $title")
            
            // The order of this list decides precedence: a same-name .lrc is preferred over .srt,
            // and .srt over .ass.
            val extensions = listOf("lrc", "srt", "ass")
            
            // 1. 尝试精确匹配同名文件
            val baseName = audioPath.substringBeforeLast('.')
            var lrcFile: File? = null
            
            for (ext in extensions) {
                val file = File("$baseName.$ext")
                if (file.exists() && file.isFile) {
                    lrcFile = file
                    Timber.d("[LRC]: Found exact match: ${file.path}")
                    break
                }
                
                // The upper-case name is tried right after the lower-case one for the same
                // extension, before moving to the next extension.
                val fileUpper = File("$baseName.${ext.uppercase(Locale.ROOT)}")
                if (fileUpper.exists() && fileUpper.isFile) {
                    lrcFile = fileUpper
                    Timber.d("[LRC]: Found exact match: ${fileUpper.path}")
                    break
                }
            }

            // 2. 精确匹配未找到时，尝试模糊匹配
            if (lrcFile == null) {
                // findBestMatchLrcFile receives the audio File and the title. A null return means
                // no lyric file was found at all.
                lrcFile = parser.findBestMatchLrcFile(File(audioPath), title)
            }
            
            if (lrcFile == null) {
                Timber.d("[LRC]: No lyric file found. Checked exact and fuzzy match for extensions: $extensions")
                return ""
            }
            
            Timber.d("[LRC]: Reading lyric file: ${lrcFile.path}, length: ${lrcFile.length()} bytes")
            
            // 3. 使用 BOM 检测编码
            val bomCharset = parser.detectCharsetFromBOM(lrcFile)
            // When a BOM names the charset, non-blank text is returned at once without the garble
            // check. Otherwise, or on an exception, the list below runs.
            if (bomCharset != null) {
                Timber.d("[LRC]: Detected Charset from BOM: ${bomCharset.name()}")
                try {
                    val content = lrcFile.readText(bomCharset)
                    if (content.isNotBlank()) {
                        Timber.d("[LRC]: Successfully read with BOM charset: ${bomCharset.name()}")
                        return content
                    } else {
                        Timber.w("[LRC]: Content read with BOM charset ${bomCharset.name()} is blank")
                    }
                } catch (e: Exception) {
                    Timber.e("[LRC]: Failed to read with BOM charset: ${e.message}")
                }
            }
            
            // 4. 尝试多种编码（优先 UTF-8）
            val commonCharsets = listOf(
                Charsets.UTF_8, 
                Charset.forName("GBK"), 
                Charset.forName("GB2312"), 
                Charsets.UTF_16LE, 
                Charsets.UTF_16BE, 
                Charsets.ISO_8859_1
            )

            for (charset in commonCharsets) {
                // This skips the BOM charset already tried, compared with Charset equality, so a
                // blank BOM read is not repeated.
                if (charset == bomCharset) continue
                try {
                    val content = lrcFile.readText(charset)
                    // Blank or heavily garbled text moves on to the next charset, as does a
                    // decoding exception, which is logged only at debug level.
                    if (content.isNotBlank() && !parser.isHeavilyGarbled(content)) {
                        Timber.d("[LRC]: Successfully read with charset: ${charset.name()}")
                        return content
                    }
                } catch (e: Exception) {
                    Timber.d("[LRC]: Failed to read with charset ${charset.name()}: ${e.message}")
                }
            }
            
            // 5. 回退到 UTF-8
            Timber.d("[LRC]: All detections failed, falling back to UTF-8")
            // This read may still throw, and the outer catch turns that into an empty string.
            lrcFile.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.e("[LRC]: Error reading lyric file: ${e.message}")
            e.printStackTrace()
            ""
        }
    }
}
