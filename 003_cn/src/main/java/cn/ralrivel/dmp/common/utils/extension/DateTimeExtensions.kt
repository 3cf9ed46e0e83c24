package cn.ralrivel.dmp.common.utils.extension

import cn.ralrivel.dmp.common.utils.DateUtil
import java.time.OffsetDateTime

/**
 * 将毫秒时间戳转换为格式化的时间字符串
 * 使用统一的DateUtil.formatTimestamp方法
 *
 * @param pattern 时间格式，默认为'yyyy-MM-dd HH:mm'
 * @return 格式化后的时间字符串，如果时间戳无效则返回空字符串
 */
fun Long?.formatTimestamp(pattern: String = "yyyy-MM-dd HH:mm"): String {
    // Both null and negative timestamps give an empty string, and DateUtil is never called for
    // them.
    return if (this != null && this >= 0) {
        DateUtil.formatTimestamp(this, pattern)
    } else {
        ""
    }
}

/**
 * 将毫秒时间戳转换为日期字符串
 * 使用统一的DateUtil.formatTimestamp方法
 *
 * @param pattern 日期格式，默认为'yyyy-MM-dd'
 * @return 格式化后的日期字符串，如果时间戳无效则返回空字符串
 */
fun Long?.formatTimestampToDate(pattern: String = "yyyy-MM-dd"): String {
    return if (this != null && this >= 0) {
        DateUtil.formatTimestamp(this, pattern)
    } else {
        ""
    }
}

/**
 * 从RFC3339格式时间字符串中提取日期部分（"T" 之前的内容）
 *
 * @return 提取的日期字符串（yyyy-MM-dd格式）
 */
fun String.extractDateFromRfc3339(): String {
    // Without a "T" the whole string is returned.
    return substringBefore("T")
}

/**
 * 将时间戳的时间部分替换为当前系统时间
 * 使用统一的DateUtil.replaceTimeWithSystemTime方法
 *
 * @return 替换后的时间戳（毫秒）
 */
fun Long.replaceTimeWithSystemTime(): Long {
    return DateUtil.replaceTimeWithSystemTime(this)
}

/**
 * 将时间戳的时间部分替换为当天的23:59:59.999
 * 使用统一的DateUtil.replaceTimeWithEndOfDayMillis方法
 *
 * @return 当天23:59:59.999的毫秒时间戳
 */
fun Long.replaceTimeWithEndOfDayMillis(): Long {
    return DateUtil.replaceTimeWithEndOfDayMillis(this)
}

/**
 * 将时间戳的时间部分替换为当天的00:00:00.000
 * 使用统一的DateUtil.replaceTimeWithStartOfDayMillis方法
 *
 * @return 当天00:00:00.000的毫秒时间戳
 */
fun Long.replaceTimeWithStartOfDayMillis(): Long {
    return DateUtil.replaceTimeWithStartOfDayMillis(this)
}

/**
 * 将毫秒数转换为 mm:ss 格式的字符串，如果为 null 返回 "00:00"
 *
 * @return 格式化后的 分:秒 字符串
 */
fun Long?.getFormattedTime(): String {
    return this?.let {
        // Minutes do not wrap at 60, so 3_600_000 ms -> "60:00".
        val totalSeconds = it / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        String.format("%02d:%02d", minutes, seconds)
    } ?: "00:00"
}

/**
 * 将 RFC3339/ISO 8601 时间字符串（如 "2026-01-14T12:31:02.9603349+08:00"）
 * 转换为毫秒时间戳（Long）。
 *
 * @return 成功解析后的毫秒时间戳，如果解析失败则返回 null。
 */
fun String.toEpochMilliFromRfc3339(): Long? {
    return try {
        // 1. 使用 OffsetDateTime 解析字符串，支持 +08:00 这种偏移量
        val offsetDateTime = OffsetDateTime.parse(this)

        // 2. 获取 Instant (UTC 瞬间点)
        val instant = offsetDateTime.toInstant()

        // 3. 转换为毫秒时间戳
        instant.toEpochMilli()
    } catch (e: Exception) {
        // 捕获异常，例如解析格式不正确
        null
    }
}
