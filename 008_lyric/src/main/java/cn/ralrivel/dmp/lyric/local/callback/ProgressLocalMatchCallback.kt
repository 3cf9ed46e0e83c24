package cn.ralrivel.dmp.lyric.local.callback

import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo

/**
 * Callback that provides detailed progress information
 * Callback, der detaillierte Fortschrittsinformationen bereitstellt
 */
abstract class ProgressLocalMatchCallback : LocalMatchCallback {
    /**
     * Called with progress percentage
     * Wird mit Fortschrittsprozentsatz aufgerufen
     *
     * @param current Current song index
     * @param total Total number of songs
     * @param percentage Progress percentage
     * @param songInfo Current song information
     * @param message Status message
     */
    abstract fun onProgressWithPercentage(
        current: Int,
        total: Int,
        percentage: Int,
        songInfo: LocalSongInfo,
        message: String
    )

    override fun onProgress(current: Int, total: Int, songInfo: LocalSongInfo, message: String) {
        // current is zero-based, so the last song reaches 100%. For example, current 0 of 5 gives
        // 20 and current 4 gives 100. A zero total reports 0 rather than dividing by zero.
        val percentage = if (total > 0) ((current + 1).toFloat() / total * 100).toInt() else 0
        onProgressWithPercentage(current, total, percentage, songInfo, message)
    }
}
