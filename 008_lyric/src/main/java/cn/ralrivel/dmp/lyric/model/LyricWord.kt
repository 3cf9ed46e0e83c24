/*
 * Holds one timed word inside a lyric line; duration falls back to 0 without an end time.
 */
package cn.ralrivel.dmp.lyric.model

data class LyricWord(
    val startTime: Long,
    val endTime: Long? = null,
    val content: String
) {
    val duration: Long get() = endTime?.let { it - startTime } ?: 0
}
