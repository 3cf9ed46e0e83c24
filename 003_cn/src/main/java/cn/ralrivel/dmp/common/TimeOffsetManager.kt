/*
 * Keeps one millisecond offset between a server clock and the device clock, and formats GMT
 * timestamps shifted by that offset. updateTimeOffset parses a server date and stores server time
 * minus local time. getCurrentTimeWithOffset adds the offset to the current clock. Until the first
 * successful update, the offset is 0.
 */
package cn.ralrivel.dmp.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 时间偏移管理器
 *
 * 用于处理设备本地时间与服务器时间的偏移。
 */
@Singleton
class TimeOffsetManager @Inject constructor() {
    /** 当前时间偏移量（毫秒），服务器时间 = 本地时间 + 偏移量 */
    var timeOffset: Long = 0
        private set

    /**
     * 获取调整后的当前时间
     *
     * @return 考虑时间偏移后的标准时间字符串（GMT格式）
     */
    fun getCurrentTimeWithOffset(): String {
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads;
        // Locale.US keeps day and month names in English.
        val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        val adjustedTime = System.currentTimeMillis() + timeOffset
        return dateFormat.format(Date(adjustedTime))
    }

    /**
     * 更新时间偏移量
     *
     * @param serverDateString 服务器返回的时间字符串（GMT格式）
     */
    fun updateTimeOffset(serverDateString: String) {
        try {
            val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")

            val serverDate = dateFormat.parse(serverDateString)
            val localDate = Date()

            if (serverDate != null) {
                // Example: the server reports 10:00:05 and the device reads 10:00:00, so the
                // offset is 5000 ms. A parse failure keeps the previous offset.
                timeOffset = serverDate.time - localDate.time
            }
        } catch (_: Exception) {
            // 解析失败时忽略
        }
    }

    companion object {
        private const val DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
    }
}
