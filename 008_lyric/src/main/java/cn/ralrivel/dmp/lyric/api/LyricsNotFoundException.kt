/*
 * Thrown when no lyrics exist, carrying the song that was looked up.
 */
package cn.ralrivel.dmp.lyric.api

import cn.ralrivel.dmp.lyric.model.SongInfo

class LyricsNotFoundException(
    message: String,
    val songInfo: SongInfo
) : Exception(message)
