package cn.ralrivel.dmp.common.utils.extension

import android.annotation.SuppressLint
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

/*
   String 扩展
 */

/**
 * 安全去空白
 */
fun String?.safeTrim(): String? = this?.trim()

/**
 * 转换为 Int，失败返回默认值
 */
fun String?.toIntOrDefault(defaultValue: Int = 0): Int = this?.toIntOrNull() ?: defaultValue

/**
 * 转换为 Long，失败返回默认值
 */
fun String?.toLongOrDefault(defaultValue: Long = 0L): Long = this?.toLongOrNull() ?: defaultValue

/**
 * 转换为 Double，失败返回默认值
 */
fun String?.toDoubleOrDefault(defaultValue: Double = 0.0): Double = this?.toDoubleOrNull() ?: defaultValue

/**
 * 转换为 Float，失败返回默认值
 */
fun String?.toFloatOrDefault(defaultValue: Float = 0f): Float = this?.toFloatOrNull() ?: defaultValue

/**
 * 转换为 Boolean，失败返回默认值
 */
fun String?.toBooleanOrDefault(defaultValue: Boolean = false): Boolean = this?.toBooleanStrictOrNull() ?: defaultValue

/**
 * 如果字符串为 null，返回空字符串
 */
fun CharSequence?.safeToString(): String = this?.toString() ?: ""

/**
 * 确保字符串以 / 结尾
 */
fun String.ensureEndsWithSlash(): String = if (endsWith("/")) this else "$this/"

/**
 * 判断是否是有效的Web URL地址
 * @return 是网络地址返回true，本地文件路径返回false
 */
fun String.isWebUrl(): Boolean {
    // 匹配以 http:// 或 https:// 开头，接域名（含子域名、端口） + 路径（可选） 的规则
    val pattern = "^(http|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&:/~+#])?$".toRegex()
    return pattern.matches(this)
}

/**
 * 前缀
 */
fun String.prepend(prefix: String): String = prefix + this

/**
 * 后缀
 */
fun String.append(suffix: String): String = this + suffix

/**
 * 前缀如果缺失
 */
fun String.prependIfMissing(prefix: String): String =
    if (this.startsWith(prefix)) this else prefix + this

/**
 * 后缀如果缺失
 */
fun String.appendIfMissing(suffix: String): String =
    if (this.endsWith(suffix)) this else this + suffix

/**
 * 从包含日期的字符串中提取前10位日期字符串(YYYY-MM-DD)
 * 例如: "2025-12-17T16:15:49+08:00" -> "2025-12-17"
 */
fun String.extractDate(): String {

    // 网络时间戳或与UTC时区偏移量格式为："2025-12-17T16:15:49+08:00"

    // 正则表达式匹配前10位日期格式 YYYY-MM-DD
    val regex = """(\d{4}-\d{2}-\d{2}).*""".toRegex()
    // find is not anchored, so the first date-shaped run anywhere in the string is taken. With no
    // match the receiver comes back unchanged.
    val matchResult = regex.find(this)

    // 如果匹配成功，返回捕获组1的内容，否则返回原字符串
    return matchResult?.groupValues?.get(1) ?: this
}

/**
 * 将时分秒格式 ("H:mm:ss") 转换为简短的时长显示格式。
 *
 * 例如: "1:04:30" -> "1:04:30", "0:05:07" -> "5:07", "0:00:09" -> "0:09"
 */
fun String.formatDuration(): String {
    // Fewer than three parts throws IndexOutOfBoundsException, and non-numeric parts throw
    // NumberFormatException. Parts after the third are ignored.
    val parts = this.split(":")
    val hours = parts[0].toInt()
    val minutes = parts[1].toInt()
    val seconds = parts[2].toInt()

    // 根据是否有小时返回相应格式
    return if (hours > 0) {
        "$hours:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    } else if (minutes > 0) {
        "$minutes:${seconds.toString().padStart(2, '0')}"
    } else {
        "0:${seconds.toString().padStart(2, '0')}"
    }
}

/**
 * 将 ISO 8601 持续时间格式 ("PT#M#S") 转换为时分秒格式 ("H:mm:ss" 或 "m:ss" 或 "s")
 *
 * 例如:
 * - "PT2H30M45S" -> "2:30:45"
 * - "PT30M45S" -> "30:45"
 * - "PT45S" -> "45"
 */
@SuppressLint("DefaultLocale")
fun String.toTimeFormat(): String {
    // 使用正则表达式提取小时、分钟、秒
    val regex = "PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?".toRegex()
    // Every unit group is optional, so any "PT" matches: "PT" alone gives "0". A string without
    // "PT" is returned as is.
    val matchResult = regex.find(this) ?: return this

    val (hours, minutes, seconds) = matchResult.destructured
    // Units are summed and then split again, so overflowing units carry over: "PT90M" -> 5400 s ->
    // "1:30:00".
    val totalSeconds = (hours.toIntOrNull() ?: 0) * 3600 +
            (minutes.toIntOrNull() ?: 0) * 60 +
            (seconds.toIntOrNull() ?: 0)

    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60

    return when {
        h > 0 -> String.format("%d:%02d:%02d", h, m, s)  // 有小时
        m > 0 -> String.format("%d:%02d", m, s)  // 只有分钟和秒
        else -> String.format("%d", s)  // 只有秒
    }
}

/**
 * 将 "h:mm:ss" 格式的时长字符串转换为总毫秒数。
 *
 * @return 转换后的毫秒数，如果格式不正确则返回 0。
 */
fun String.durationToMillis(): Long {
    val parts = this.split(":")
    // Exactly three parts are required, so "mm:ss" input gives 0.
    if (parts.size != 3) {
        return 0L
    }
    try {
        val hours = parts[0].toLong()
        val minutes = parts[1].toLong()
        val seconds = parts[2].toLong()

        // Hours have no upper bound. Example: "1:02:03" -> 3723 s -> 3_723_000 ms.
        if (minutes !in 0..59 || seconds !in 0..59) {
            return 0L
        }

        return (hours * 3600 + minutes * 60 + seconds) * 1000
    } catch (e: NumberFormatException) {
        return 0L
    }
}

/**
 * 将Int时间转换为可读时间字符串
 */
fun Int.toReadableTime(): String {
    // Minutes are not folded into hours, so 3725 -> "62:05".
    val minutes = this / 60
    val seconds = this % 60
    return if (seconds < 10) "$minutes:0$seconds" else "$minutes:$seconds"
}

/**
 * 将Long时间转换为可读时间字符串
 */
fun Long.toReadableTime(): String {
    val minutes = this / 60
    val seconds = this % 60
    return if (seconds < 10) "$minutes:0$seconds" else "$minutes:$seconds"
}

/**
 * 将大小（Long 字节）转换为人类可读的字符串（KB, MB, GB...）。
 *
 * @param decimals 小数点后保留的位数，默认为 1。
 * @return 格式化后的大小字符串，例如 "256.0 KB", "1.2 MB"。
 */
fun Long.toFileSize(decimals: Int = 1): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
    // 计算单位的指数，确保不会超出数组范围
    val digitGroups = (log10(this.toDouble().coerceAtLeast(1.0)) / log10(1024.0)).toInt()

    // 使用 String.format 确保总是保留指定的小数位数
    return String.format(
        "%.${decimals}f %s",
        this / 1024.0.pow(digitGroups.toDouble()),
        units[digitGroups]
    )
}

/**
 * 将字节大小转换为直观的MB字符串
 *
 * @param decimals 希望保留的小数位数，默认为 1。
 * @return 一个格式化好的字符串，例如 "478.3 MB" 或 "500.0 MB"。
 */
fun Long.toFileSizeMB(decimals: Int = 1): String {
    // Example: 1_572_864 -> 1.5 -> "1.5 MB".
    val megaByte = this / (1024.0 * 1024.0)
    // 按 decimals 指定的小数位数格式化
    return "%.${decimals}f MB".format(megaByte)
}

/**
 * 将毫秒转换为 mm:ss 格式，例如 48000 ms => "00:48", 125000 ms => "02:05"
 */
fun formatTime(millis: Long): String {
    // Minutes do not wrap at 60, so 3_600_000 ms -> "60:00".
    val totalSeconds = millis / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return String.format("%02d:%02d", minutes, seconds)
}

/**
 * 将毫秒转换为 mm:ss，如果为 null 返回 "00:00"
 */
fun Long?.formatTime(): String {
    return this?.let { formatTime(it) } ?: "00:00"
}

/**
 * 将时间字符串 "H:mm:ss" 或 "H:mm:ss.SSS" 转换为毫秒数。
 *
 * @return 转换后的毫秒数。如果字符串为空、格式不正确，则返回 0。
 */
fun String?.timeStringToMillis(): Long {
    val timeString = this?.trim()
    if (timeString.isNullOrEmpty()) return 0L

    // LocalTime only accepts hours 0-23, so "25:00:00" gives 0. "SSS" needs exactly three fraction
    // digits: "0:01:30.250" -> 90_250.
    val patterns = listOf("H:mm:ss.SSS", "H:mm:ss")

    for (pattern in patterns) {
        try {
            val formatter = DateTimeFormatter.ofPattern(pattern)
            val time = LocalTime.parse(timeString, formatter)
            // Nanoseconds since midnight are divided down to milliseconds.
            return time.toNanoOfDay() / 1_000_000L
        } catch (e: DateTimeParseException) {
            // 当前模式解析失败，尝试下一个
        } catch (e: Exception) {
            // 捕获其他未知异常
            return 0L
        }
    }

    // 所有模式都尝试失败
    return 0L
}

/**
 * 将毫秒（Long）格式化为中文时间字符串，例如 "2小时30分钟"、"45分钟"、"30秒"。
 *
 * 它能处理多种情况：
 * - 只有小时和分钟 (e.g., "2小时30分钟")
 * - 只有小时 (e.g., "2小时")
 * - 只有分钟和秒 (e.g., "45分钟30秒")
 * - 只有分钟 (e.g., "45分钟")
 * - 只有秒 (e.g., "30秒")
 * - 不足1秒 (返回 "0 秒")
 * - 负数毫秒 (会自动取绝对值处理)
 *
 * @receiver 要格式化的毫秒数。
 * @return 格式化后的中文时间字符串。
 */
@SuppressLint("DefaultLocale")
fun Long.formatMillisecondsToChineseTime(): String {
    // 1. 处理负数情况，取绝对值后换算为秒，并确保秒数至少为0
    val totalSeconds = (abs(this) / 1000).coerceAtLeast(0)

    // 如果总秒数为0，直接返回 "0 秒"
    if (totalSeconds == 0L) {
        // Any value below 1000 ms in absolute size ends here. Note the space, which the other
        // outputs lack.
        return "0 秒"
    }

    // 2. 计算各个时间单位
    val seconds = (totalSeconds % 60).toInt()
    val totalMinutes = totalSeconds / 60
    val minutes = (totalMinutes % 60).toInt()
    // Hours are not folded into days.
    val hours = (totalMinutes / 60).toInt()

    // 3. 构建字符串
    val result = StringBuilder()

    // 如果有小时，添加小时部分
    if (hours > 0) {
        result.append("${hours}小时")
    }

    // 如果总秒数大于等于1分钟，且分钟数大于0时添加分钟部分
    if (totalSeconds >= 60) {
        // A zero minute count is skipped even between hours and seconds, so 2 h 0 min 5 s gives
        // "2小时5秒".
        if (hours > 0 && minutes > 0) {
            result.append("${minutes}分钟")
        } else if (hours == 0 && minutes > 0) {
            result.append("${minutes}分钟")
        }
    }

    // 如果有秒数，添加秒数部分
    if (totalSeconds > 0) {
        // 秒数大于0时显示秒数；没有小时和分钟时也显示秒数
        if (seconds > 0) {
            result.append("${seconds}秒")
        } else if (hours == 0 && minutes == 0) {
            result.append("${seconds}秒") // 确保 StringBuilder 不为空
        }
    }

    return result.toString()
}

/**
 * 将字符串转换为安全的文件名。
 *
 * 它会移除常见的文件系统非法字符，并将文件名中的空格前后去除。
 *
 * @param replacement 替换非法字符的字符串，默认是下划线 "_"。
 * @return 安全的文件名字符串。
 */
fun String.toSafeFilename(replacement: String = "_"): String {
    // 定义常见的非法字符（在Windows、Linux、macOS中均可能导致问题）
    val illegalCharsRegex = "[/\\\\:*?\"<>|]".toRegex()

    // 1. 去除两端空格
    val processedString = this.trim()

    // 2. 替换非法字符
    val cleanString = processedString.replace(illegalCharsRegex, replacement)

    // 3. 避免连续的替换字符 (例如 "file___name.txt")
    val finalString = if (replacement.isEmpty()) cleanString
    else cleanString.replace("(?:${Regex.escape(replacement)})+".toRegex(), replacement)

    return finalString
}


/**
 * 通过路径获取文件后缀名，不带.
 *
 * @param `this` 文件路径
 * @return 文件后缀名
 */
fun String.getFileExtensionByPath(): String {
    val lastSlashIndex = this.lastIndexOf('/')
    // Only '/' counts as a separator. Dots in directory names are ignored ("dir.d/file" -> ""),
    // and only the last dot is used ("a.tar.gz" -> "gz", ".bashrc" -> "bashrc").
    val fileName = if (lastSlashIndex >= 0) substring(lastSlashIndex + 1) else this
    if (fileName.isEmpty()) return ""

    val lastDotIndex = fileName.lastIndexOf('.')
    return if (lastDotIndex >= 0) fileName.substring(lastDotIndex + 1) else ""
}

fun String.notDisplayUnknown(): String {
    // The match is a case-insensitive substring test, so "unknown artist" also becomes "".
    return if (this.contains("Unknown", true)) ""
    else this
}

fun String.cleanZeroString(): String {
    // Only zero fractions before whitespace or the end are dropped: "2.0 MB" -> "2 MB", "3." ->
    // "3". "1.50" stays unchanged.
    return this
        // 匹配"."后面所有连续的0，并判断后续是否是空格或字符串结尾
        .replace("""\.0+(?=\s|$)""".toRegex(), "")
        // 如果该点本身也是最后一条
        .replace("""\.(?=\s|$)""".toRegex(), "")
}
