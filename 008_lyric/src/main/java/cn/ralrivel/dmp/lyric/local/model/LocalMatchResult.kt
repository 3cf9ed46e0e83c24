/*
 * Holds the outcome of matching lyrics to one local song: its status, the optional online song it
 * matched, where the lyrics were written and a score. It also derives status flags and display
 * text from those fields. The companion builders set the fields for each kind of outcome, and
 * success takes its source from the matched song. LocalMatchSummary counts a batch of these
 * results through isSuccess, isSkipped and isFailed.
 */
package cn.ralrivel.dmp.lyric.local.model

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SongInfo
import java.io.File

data class LocalMatchResult(
    val songInfo: LocalSongInfo,
    val status: LocalMatchStatus,
    val message: String = "",
    val matchedSongInfo: SongInfo? = null,
    val lyricsFile: File? = null,
    val tagSaved: Boolean = false,
    val matchScore: Int = 0,
    val source: LyricsSource? = null,
    val index: Int = 0
) {
    val isSuccess: Boolean get() = status == LocalMatchStatus.SUCCESS
    val isSkipped: Boolean get() = status in listOf(
        LocalMatchStatus.SKIP_INSTRUMENTAL,
        LocalMatchStatus.SKIP_EXISTING
    )
    /**
     * CANCELLED is in none of the three flags, so a cancelled song adds to no success, skip or
     * fail count.
     */
    val isFailed: Boolean get() = status in listOf(
        LocalMatchStatus.FETCH_FAILED,
        LocalMatchStatus.SAVE_FAILED,
        LocalMatchStatus.UNKNOWN_ERROR
    )

    /**
     * Checks the file before the tag flag. A file with tagSaved lists both, a file alone gives its
     * path, tag only gives the tag label, and neither gives the unsaved label.
     */
    val savePathText: String
        get() = when {
            lyricsFile != null && tagSaved -> "保存到标签 + ${lyricsFile.absolutePath}"
            lyricsFile != null -> lyricsFile.absolutePath
            tagSaved -> "保存到标签"
            else -> "未保存"
        }

    /**
     * The when covers every LocalMatchStatus value, so a new status value needs a label here
     * before this compiles.
     */
    val statusText: String
        get() = when (status) {
            LocalMatchStatus.SUCCESS -> "成功"
            LocalMatchStatus.SKIP_INSTRUMENTAL -> "跳过(纯音乐)"
            LocalMatchStatus.SKIP_EXISTING -> "跳过(已存在)"
            LocalMatchStatus.FETCH_FAILED -> "失败(未找到歌词)"
            LocalMatchStatus.SAVE_FAILED -> "失败(保存错误)"
            LocalMatchStatus.UNKNOWN_ERROR -> "失败(未知错误)"
            LocalMatchStatus.CANCELLED -> "已取消"
        }

    companion object {
        fun success(
            song: LocalSongInfo,
            matchedSongInfo: SongInfo,
            lyricsFile: File? = null,
            tagSaved: Boolean = false,
            matchScore: Int = 0,
            index: Int = 0
        ) = LocalMatchResult(
            songInfo = song,
            status = LocalMatchStatus.SUCCESS,
            message = "歌词匹配成功",
            matchedSongInfo = matchedSongInfo,
            lyricsFile = lyricsFile,
            tagSaved = tagSaved,
            matchScore = matchScore,
            source = matchedSongInfo.source,
            index = index
        )

        /**
         * skip and failure build the same shape, with no matched song, file, tag or source; only
         * skip lets the message default to empty.
         */
        fun skip(
            song: LocalSongInfo,
            reason: LocalMatchStatus,
            message: String = "",
            index: Int = 0
        ) = LocalMatchResult(
            songInfo = song,
            status = reason,
            message = message,
            index = index
        )

        fun failure(
            song: LocalSongInfo,
            status: LocalMatchStatus,
            message: String,
            index: Int = 0
        ) = LocalMatchResult(
            songInfo = song,
            status = status,
            message = message,
            index = index
        )
    }
}
