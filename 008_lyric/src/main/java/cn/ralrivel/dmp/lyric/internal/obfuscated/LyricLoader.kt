/*
 * Chooses lyrics for a track by asking the parser for an external lyric file first and for
 * embedded lyrics second. It returns an empty string when neither yields text.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber

/**
 * 歌词加载器
 * 
 * 统一管理歌词加载逻辑，支持外部歌词文件和内嵌歌词的加载。
 * 优先从文件系统读取歌词文件，其次读取内嵌歌词。
 */
internal class LyricLoader(
    private val parser: LyricParser,
    private val audioPath: String,
    private val title: String
) {
    /** 统一的歌词加载（歌词文件或内嵌） */
    suspend fun load(): String {
        val lrcFromFile = parser.loadLrcFromFileInternal(audioPath, title)
        // Because the check is isNotEmpty, whitespace-only text from a file still wins over
        // embedded lyrics.
        if (lrcFromFile.isNotEmpty()) {
            timber.log.Timber.d("[LRC]: Using external lyrics file")
            return lrcFromFile
        }
        
        val lrcFromEmbedded = parser.loadEmbeddedLyricsInternal(audioPath)
        if (lrcFromEmbedded.isNotEmpty()) {
            timber.log.Timber.d("[LRC]: Using embedded lyrics")
            return lrcFromEmbedded
        }
        
        timber.log.Timber.d("[LRC]: No lyrics found (neither external nor embedded)")
        return ""
    }
}
