/*
 * Adjusts millisecond timestamps within their day in the default time zone. It can format them,
 * keep the date while taking the current clock time, or pin them to the day's first or last
 * millisecond.
 */
package cn.ralrivel.dmp.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 时间戳工具（默认时区） */
object DateUtil {

    /** 按 [pattern] 格式化毫秒时间戳 */
    fun formatTimestamp(timestamp: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))

    /** 保留 [timestamp] 的日期，时分秒毫秒取当前系统时间 */
    fun replaceTimeWithSystemTime(timestamp: Long): Long {
        // now is read once, so all four time fields come from the same instant. For example, a
        // timestamp at 08:00 on its day, with the clock at 15:30:12.345, gives that same day at
        // 15:30:12.345.
        val now = Calendar.getInstance()
        return Calendar.getInstance().apply {
            timeInMillis = timestamp
            set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, now.get(Calendar.MINUTE))
            set(Calendar.SECOND, now.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
        }.timeInMillis
    }

    /** 当天 23:59:59.999 */
    fun replaceTimeWithEndOfDayMillis(timestamp: Long): Long = setTime(timestamp, 23, 59, 59, 999)

    /** 当天 00:00:00.000 */
    fun replaceTimeWithStartOfDayMillis(timestamp: Long): Long = setTime(timestamp, 0, 0, 0, 0)

    private fun setTime(timestamp: Long, hour: Int, minute: Int, second: Int, millis: Int): Long =
        Calendar.getInstance().apply {
            timeInMillis = timestamp
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, second)
            set(Calendar.MILLISECOND, millis)
        }.timeInMillis
}
