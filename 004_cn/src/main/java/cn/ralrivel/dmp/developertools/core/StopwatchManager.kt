/*
 * Tracks elapsed milliseconds across start and pause cycles using wall-clock time, and formats a
 * millisecond count as minutes, seconds and milliseconds. While running, elapsed time is derived
 * from startTime. While stopped, it is the stored elapsedTime.
 */
package cn.ralrivel.dmp.developertools.core

/**
 * 秒表管理器
 * 管理秒表的启动、暂停和重置，以及计时时间的格式化
 */
class StopwatchManager {
    private var startTime: Long = 0L
    private var elapsedTime: Long = 0L
    private var isRunning: Boolean = false

    /**
     * 启动秒表
     */
    fun start() {
        if (!isRunning) {
            // Shifting startTime back by the time already counted makes a restart resume. Example:
            // paused at 5000 ms and restarted at time T gives startTime = T - 5000, so the reading
            // continues from 5000. A call while already running does nothing.
            startTime = System.currentTimeMillis() - elapsedTime
            isRunning = true
        }
    }

    /**
     * 暂停秒表
     */
    fun pause() {
        if (isRunning) {
            // Freezes the reading, so getElapsedTime returns this stored value until the next
            // start.
            elapsedTime = System.currentTimeMillis() - startTime
            isRunning = false
        }
    }

    /**
     * 重置秒表
     */
    fun reset() {
        // Also stops a running stopwatch. startTime is left as it is, because the next start
        // recomputes it from the zeroed elapsedTime.
        elapsedTime = 0L
        isRunning = false
    }

    /**
     * 获取经过的时间
     * @return 经过的时间（毫秒）
     */
    fun getElapsedTime(): Long {
        return if (isRunning) {
            System.currentTimeMillis() - startTime
        } else {
            elapsedTime
        }
    }

    /**
     * 判断秒表是否正在运行
     */
    fun isRunning(): Boolean = isRunning

    /**
     * 格式化计时时间
     * @param elapsedMillis 经过的时间（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatElapsedTime(elapsedMillis: Long): String {
        // Example: 125250 ms gives 2 minutes, 5 seconds and 250 ms, shown as 02:05.250. Minutes
        // wrap every hour, so 3725000 ms is shown as 02:05.000.
        val minutes = (elapsedMillis / 60000) % 60
        val seconds = (elapsedMillis / 1000) % 60
        val millis = elapsedMillis % 1000
        return String.format("%02d:%02d.%03d", minutes, seconds, millis)
    }
}
