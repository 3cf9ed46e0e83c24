/*
 * Holds one timed lyric line, with optional timings for each word. startTime is read as
 * milliseconds, and duration is 0 when no end time is known.
 */
package cn.ralrivel.dmp.lyric.model

data class LyricItem(
    val startTime: Long,
    val endTime: Long? = null,
    val content: String,
    val words: List<LyricWord> = emptyList()
) {
    val isVerbatim: Boolean get() = words.isNotEmpty()

    val duration: Long get() = endTime?.let { it - startTime } ?: 0

    val formattedStartTime: String
        get() {
            val totalMs = startTime
            val totalSeconds = totalMs / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            // Example: startTime 83456 gives 83 s, so minutes 1, seconds 23 and hundredths 45,
            // printed as "[01:23.45]". Minutes are not capped, so 6000000 ms prints "[100:00.00]".
            val hundredths = (totalMs % 1000) / 10
            return String.format("[%02d:%02d.%02d]", minutes, seconds, hundredths)
        }
}
