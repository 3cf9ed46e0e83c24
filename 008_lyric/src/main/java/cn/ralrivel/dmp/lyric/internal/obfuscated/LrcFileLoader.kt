/*
 * Finds the lyric file that belongs to an audio file and returns its text decoded with a
 * best-guess charset, or an empty string. A same-name lookup runs first, with the parser's fuzzy
 * match as fallback. The chosen file then goes through BOM detection, then an ordered charset list
 * screened for blank or garbled text, and finally a plain UTF-8 read. Any exception is logged and
 * becomes an empty result.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber
import java.io.File
import java.nio.charset.Charset
import java.util.Locale

/**
 * LRC 文件加载器
 * 
 * 在文件系统上查找和读取同名 LRC/SRT/ASS 歌词文件。
 * 查找顺序：精确同名匹配（含大写扩展名）→ 模糊匹配。
 * 支持自动编码检测（UTF-8/GBK/GB2312/UTF-16 等）。
 */
internal class LrcFileLoader(
    private val audioPath: String,
    private val title: String,
    private val parser: LyricParser
) {
    /** 加载 LRC 歌词文本 */
    fun read(): String {
        return try {
            timber.log.Timber.d("[LRC]: audioPath: $audioPath, title: $title")
            
            // 1. 获取基础文件名（不含扩展名）
            val extensions = listOf("lrc", "srt", "ass")
            // If the path has no dot, the whole path is the base name. For /music/a.mp3 the base
            // is /music/a.
            val baseName = audioPath.substringBeforeLast('.')
            
            // 2. 尝试查找匹配（精确匹配或模糊匹配）
            var lrcFile: File? = null
            
            // 首先尝试精确的同名匹配
            for (ext in extensions) {
                // The order tried is a.lrc, a.LRC, a.srt, a.SRT, a.ass, a.ASS, stopping at the
                // first existing regular file, so .lrc beats .srt when both exist.
                val file = File("$baseName.$ext")
                if (file.exists() && file.isFile) {
                    lrcFile = file
                    timber.log.Timber.d("[LRC]: Found exact match: ${file.path}")
                    break
                }
                // 也检查大写扩展名
                val fileUpper = File("$baseName.${ext.uppercase(Locale.ROOT)}")
                if (fileUpper.exists() && fileUpper.isFile) {
                    lrcFile = fileUpper
                    timber.log.Timber.d("[LRC]: Found exact match: ${fileUpper.path}")
                    break
                }
            }
            
            // 如果精确匹配未找到，尝试模糊匹配
            if (lrcFile == null) {
                // This is only reached when none of the six exact names exists. A null return
                // leads to the empty result below.
                val matchResult = parser.findBestMatchLrcFile(File(audioPath), title)
                lrcFile = matchResult
            }
            
            if (lrcFile == null) {
                timber.log.Timber.d("[LRC]: No lyric file found. Checked exact and fuzzy match for extensions: $extensions")
                return ""
            }
            
            timber.log.Timber.d("[LRC]: Reading lyric file: ${lrcFile.path}, length: ${lrcFile.length()} bytes")
            
            // 3. 首先尝试用 BOM 检测编码
            val bomCharset = parser.detectCharsetFromBOM(lrcFile)
            // A BOM charset skips the garble check, so any non-blank text is returned. Blank text
            // or a decoding error falls through to the list.
            if (bomCharset != null) {
                timber.log.Timber.d("[LRC]: Detected Charset from BOM: ${bomCharset.name()}")
                try {
                    val content = lrcFile.readText(bomCharset)
                    if (content.isNotBlank()) {
                        timber.log.Timber.d("[LRC]: Successfully read with BOM charset: ${bomCharset.name()}")
                        return content
                    } else {
                        timber.log.Timber.w("[LRC]: Content read with BOM charset ${bomCharset.name()} is blank")
                    }
                } catch (e: Exception) {
                    timber.log.Timber.e("[LRC]: Failed to read with BOM charset: ${e.message}")
                }
            }
            
            // 4. 尝试多种编码
            val commonCharsets = listOf(
                Charsets.UTF_8,
                Charset.forName("GBK"),
                Charset.forName("GB2312"),
                Charsets.UTF_16LE,
                Charsets.UTF_16BE,
                Charsets.ISO_8859_1
            )
            
            // The first charset giving non-blank text that the parser does not flag as heavily
            // garbled wins. ISO-8859-1 decodes any bytes, so it is the last catch-all.
            for (charset in commonCharsets) {
                // 优先尝试 UTF-8，其次 GB 系列（中文优先），再 UTF-16，最后 ISO-8859-1 兜底
                if (charset == bomCharset) continue // 跳过已经尝试过的 BOM 编码
                
                try {
                    val content = lrcFile.readText(charset)
                    // 简单的有效性检查：确保内容非空且看起来像文本
                    if (content.isNotBlank() && !parser.isHeavilyGarbled(content)) {
                        timber.log.Timber.d("[LRC]: Successfully read with charset: ${charset.name()}")
                        return content
                    }
                } catch (e: Exception) {
                    // 尝试下一个编码
                    timber.log.Timber.d("[LRC]: Failed to read with charset ${charset.name()}: ${e.message}")
                }
            }
            
            // 5. 如果所有编码都失败，回退到 UTF-8
            timber.log.Timber.d("[LRC]: All detections failed, falling back to UTF-8")
            // This is reached when every candidate was blank, garbled or failed, and the text is
            // returned as is.
            lrcFile.readText(Charsets.UTF_8)
        } catch (e: Exception) {
            timber.log.Timber.e("[LRC]: Error reading lyric file: ${e.message}")
            e.printStackTrace()
            ""
        }
    }
}
