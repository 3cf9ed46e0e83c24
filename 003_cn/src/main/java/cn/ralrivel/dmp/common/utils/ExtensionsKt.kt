package cn.ralrivel.dmp.common.utils

import android.annotation.SuppressLint
import cn.ralrivel.dmp.common.utils.extension.toSafeFilename as safeFilename
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.file.Path
import java.text.DecimalFormat
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

/**
 * 系统保留目录/文件（扫描时跳过）
 */
val SKIPPED_SYSTEM_DIRS = setOf(
    "Android", ".android", ".thumbnails", ".thumb", ".cache", ".data",
    ".temp", ".tmp", "Alarms", "Audiobooks", "DCIM", "Download",
    "Documents", "Downloads", "found", "Movies", "Music", "Notifications",
    "Pictures", "Podcasts", "Recordings", "Ringtones", "Screenshots",
    "WhatsApp", "WeChat", "WeChat Files", "Tencent", "QQ", "QQMusic",
    "iQIYI", "Youku", "BaiduNetdisk", "BaiduSyncdisk", "baidunetdisk",
    "LOST.DIR", ".Spotlight-V100", ".fseventsd", ".Trashes",
    "\$RECYCLE.BIN", "System Volume Information"
)

// =========================== String 工具 ===========================

fun String?.isNullOrEmptyOrBlank(): Boolean = this == null || this.isBlank()
fun String?.isNotNullOrEmptyOrBlank(): Boolean = !isNullOrEmptyOrBlank()

/**
 * Backslashes are doubled first so the backslashes added before quotes are not doubled again. For
 * example, a'b becomes a\'b.
 */
fun String?.escapeSpecialChars(): String =
    this?.replace("\\", "\\\\")?.replace("'", "\\'") ?: ""

fun <T> List<T>?.isNotNullOrEmpty(): Boolean = this?.isNotEmpty() == true
fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = this?.isNotEmpty() == true
fun <K, V> Map<K, V>?.isNotNullOrEmpty(): Boolean = this?.isNotEmpty() == true
/**
 * With an odd size, the last chunk holds a single element.
 */
fun <T> List<T>.groupByTwo(): List<List<T>> = chunked(2)

fun <T, K> List<T>.elementsExistIn(other: List<T>, keySelector: (T) -> K): List<T> {
    // Keys go into a set for constant-time lookup. The receiver's order and duplicates are kept.
    val otherKeys = other.map(keySelector).toSet()
    return this.filter { keySelector(it) in otherKeys }
}

fun <T, K> List<T>.elementsNotExistIn(other: List<T>, keySelector: (T) -> K): List<T> {
    val otherKeys = other.map(keySelector).toSet()
    return this.filter { keySelector(it) !in otherKeys }
}

fun String?.safeTrim(): String? = this?.trim()

// 空安全的类型转换：字符串 -> 数字类型（默认值）
fun String?.toIntOrDefault(defaultValue: Int = 0): Int = this?.toIntOrNull() ?: defaultValue
/**
 * toLongOrNull does not trim, so " 12" yields the default.
 */
fun String?.toLongOrDefault(defaultValue: Long = 0L): Long = this?.toLongOrNull() ?: defaultValue
fun String?.toDoubleOrDefault(defaultValue: Double = 0.0): Double = this?.toDoubleOrNull() ?: defaultValue
fun String?.toFloatOrDefault(defaultValue: Float = 0f): Float = this?.toFloatOrNull() ?: defaultValue
/**
 * Only the exact lowercase "true" or "false" parse. "TRUE" or " true" fall back to the default.
 */
fun String?.toBooleanOrDefault(defaultValue: Boolean = false): Boolean = this?.toBooleanStrictOrNull() ?: defaultValue

// =============================== 文件扫描工具相关 ===============================

/**
 * 获取所有有效的音频文件扩展名
 */
fun getAudioExtensions(): List<String> = listOf(
    // 常见音频格式
    "mp3", "wav", "aac", "flac", "ogg", "m4a", "wma", "aiff", "aif",
    // 其他音频格式
    "alac", "dsd", "dff", "dsf", "dts", "ape", "opus", "amr", "au", "gsm", "midi",
    "mid", "ac3", "eac3", "mka", "tak", "tta", "voc", "vox", "wv",
    // 封装格式（通常包含音频）
    "webm", // 可能包含音频流
    // 高质量/专业格式
    "iso", "bin", "cue", "cda", // CD相关
    // 其他可能的格式
    "mod", "s3m", "xm", "it" // 模块音乐格式
)

/**
 * 检查文件扩展名是否为音频格式
 */
fun String.isAudioFile(): Boolean {
    // The lookup is exact, so "MP3" or ".mp3" do not match. Use isAudioFileWithName for raw names.
    return getAudioExtensions().contains(this)
}

/**
 * 从文件名中提取扩展名并检查是否为音频格式
 */
fun String.isAudioFileWithName(): Boolean {
    return File(this).extension.lowercase() in getAudioExtensions()
}

/**
 * 检查是否为macOS隐藏文件（以._开头或.DS_Store）
 */
fun File.isMacOSHiddenFile(): Boolean {
    return name.startsWith("._") || name == ".DS_Store"
}

/**
 * 检查文件名是否为macOS隐藏文件
 */
fun String.isMacOSHiddenFileName(): Boolean {
    return startsWith("._") || this == ".DS_Store"
}

/**
 * 通用方法：检查是否为系统目录（扫描时跳过）
 */
fun Path.isSkippedDirectory(): Boolean {
    // A path with no file name, such as a root, is never skipped.
    val dirName = fileName?.toString() ?: return false
    // Every dot-prefixed name is skipped, but set lookups are case-sensitive, so "download" is
    // scanned while "Download" is skipped. Only the "found." prefix ignores case.
    return SKIPPED_SYSTEM_DIRS.contains(dirName) || dirName.startsWith(".") || dirName.startsWith("found.", ignoreCase = true)
}

/**
 * 通用方法：检查是否为系统目录（扫描时跳过）
 */
fun File.isSkippedDirectory(): Boolean {
    val dirName = name
    return SKIPPED_SYSTEM_DIRS.contains(dirName) || dirName.startsWith(".") || dirName.startsWith("found.", ignoreCase = true)
}

/**
 * 检查文件名是否为系统目录（扫描时跳过）
 */
fun String.isSkippedDirectoryName(): Boolean {
    return SKIPPED_SYSTEM_DIRS.contains(this) || this.startsWith(".") || this.startsWith("found.", ignoreCase = true)
}


/**
 * 通用扩展函数：安全转 String
 */
fun CharSequence?.safeToString(): String = this?.toString() ?: ""

/**
 * 通用字符串工具函数：确保路径以/结尾（用于目录逻辑）
 */
fun String.ensureEndsWithSlash(): String = if (this.endsWith("/")) this else "$this/"

/**
 * 判断是否为Web URL
 */
fun String.isWebUrl(): Boolean {
    val pattern = """^(http|https)://[\w\-_]+(\.[\w\-_]+)+([\w\-.,@?^=%&amp;:/~+#]*[\w\-@?^=%&amp;/~+#])?$""".toRegex()
    return pattern.matches(this)
}

// =========================== 字符串拼接 ===========================

infix fun String.prepend(prefix: String): String = prefix + this
infix fun String.append(suffix: String): String = this + suffix

fun String.prependIfMissing(prefix: String): String =
    if (this.startsWith(prefix)) this else prefix + this

fun String.appendIfMissing(suffix: String): String =
    if (this.endsWith(suffix)) this else this + suffix

fun String.extractDate(): String {
    // This takes the first yyyy-MM-dd-shaped run anywhere in the string without checking its
    // ranges. If there is no match, the input is returned unchanged.
    val regex = """(\d{4}-\d{2}-\d{2}).*""".toRegex()
    val matchResult = regex.find(this)
    return matchResult?.groupValues?.get(1) ?: this
}

/**
 * 格式化时间戳为播放时间
 */
fun String.formatDuration(): String {
    val parts = this.split(":")
    // Fewer than three parts throws IndexOutOfBoundsException, and a non-numeric part throws
    // NumberFormatException. Parts after the third are ignored. For example, "00:03:20" gives
    // "3:20".
    val hours = parts[0].toInt()
    val minutes = parts[1].toInt()
    val seconds = parts[2].toInt()
    return when {
        hours > 0 -> "${hours}:${minutes.toString().padStart(2, '0')}:${
            seconds.toString().padStart(2, '0')
        }"

        minutes > 0 -> "${minutes}:${seconds.toString().padStart(2, '0')}"
        else -> "0:${seconds.toString().padStart(2, '0')}"
    }
}


/**
 * 格式化PT时间字符串为时间格式
 */
@SuppressLint("DefaultLocale")
fun String.toTimeFormat(): String {
    val pattern = """PT(?:(\d+)H)?(?:(\d+)M)?(?:(\d+)S)?""".toRegex()
    // find is not anchored and every group is optional, so any string containing "PT" matches.
    // "PT" alone gives "0".
    val matchResult = pattern.find(this) ?: return this

    val hours = matchResult.groupValues[1].toIntOrNull() ?: 0
    val minutes = matchResult.groupValues[2].toIntOrNull() ?: 0
    val seconds = matchResult.groupValues[3].toIntOrNull() ?: 0

    // Components are summed and then split again, so "PT90M" becomes 5400 s and prints as
    // "1:30:00".
    val totalSeconds = hours * 3600 + minutes * 60 + seconds
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60

    return when {
        h > 0 -> "%d:%02d:%02d".format(h, m, s)
        m > 0 -> "%d:%02d".format(m, s)
        else -> "%d".format(s)
    }
}


/**
 * 将 HH:MM:SS 格式的时长字符串转换为毫秒数。
 * 例如： "00:03:20" 会被转换为 200000。
 * 如果格式不正确，将返回 0。
 * @return 毫秒数 (Long)
 */
fun String.durationToMillis(): Long {
    // 1. 按冒号分割字符串
    val parts = split(":")

    // 2. 检查格式是否为三部分
    if (parts.size != 3) {
        // 格式不正确，返回 0
        return 0L
    }

    // 3. 尝试将各部分转换为整数，如果失败则返回 0
    return try {
        val hours = parts[0].toLong()
        val minutes = parts[1].toLong()
        val seconds = parts[2].toLong()

        // 确保分钟和秒在有效范围内
        if (minutes !in 0..59 || seconds !in 0..59) {
            // This return leaves the whole function, not just the try block.
            return 0L
        }

        // 4. 计算总毫秒数
        val totalSeconds = (hours * 3600) + (minutes * 60) + seconds
        totalSeconds * 1000
    } catch (e: NumberFormatException) {
        // NumberFormatException 捕获 toLong() 失败的情况
        0L
    }
}

// 扩展函数，添加千分位格式化
fun Int?.formatWithThousandsSeparator(): String {
    // 如果是null，返回空字符串
    if (this == null) return ""
    // 使用String.format添加千分位分隔符
    return String.format(Locale.getDefault(), "%,d", this)
}

/**
 * 格式化时间为 m:ss 格式
 */
fun Int.toReadableTime(): String {
    // The input is in seconds. For example, 125 gives "2:05".
    val minutes = this / 60
    val seconds = this % 60
    return if (seconds < 10) {
        "${minutes}:0${seconds}"
    } else {
        "${minutes}:${seconds}"
    }
}

// 扩展函数，添加千分位格式化
fun Double?.formatWithThousandsSeparator(): String {
    // 如果是null，返回空字符串
    if (this == null) return ""
    // 使用String.format添加千分位分隔符
    return String.format(Locale.getDefault(), "%,.2f", this)
}

// 扩展函数，移除多余的尾部零
fun Double.removeTrailingZeros(): String {
    // This uses DecimalFormat's default HALF_EVEN rounding and default locale, with at most three
    // decimals. For example, 3.0 gives "3" and 1.23456 gives "1.235".
    val decimalFormat = DecimalFormat("0.###")
    return decimalFormat.format(this)
}

/**
 * 将 Double 保留两位小数（四舍五入）
 * 使用示例：0.174.roundToDecimals(2) => 0.17
 */
fun Double.roundToDecimals(decimalPlaces: Int = 2): Double {
    return BigDecimal(this).setScale(decimalPlaces, RoundingMode.HALF_UP).toDouble()
}

// =========================== 精确计算（BigDecimal） ===========================

/**
 * 精确计算：加法
 * @param others 可变长参数，支持多个加数，需类型一致
 * @param scale 结果保留的小数位数，默认4位
 * @param roundingMode 舍入模式，默认四舍五入
 */
fun Double.add(
    vararg others: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    // BigDecimal(Double) keeps the exact binary value. 0.1 + 0.2 sums to 0.3000000000000000166…,
    // and only setScale(4) brings it back to 0.3.
    return others.fold(BigDecimal(this)) { acc, n ->
        acc.add(BigDecimal(n))
    }.setScale(scale, roundingMode).toDouble()
}

/**
 * 精确计算：减法
 * @param other 减数
 * @param scale 结果保留的小数位数，默认4位
 * @param roundingMode 舍入模式，默认四舍五入
 */
fun Double.subtract(
    other: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    return BigDecimal(this).subtract(BigDecimal(other))
        .setScale(scale, roundingMode).toDouble()
}

/**
 * 精确计算：乘法
 * @param others 可变长参数，支持多个乘数，需类型一致，含 0 时直接返回 0
 * @param scale 结果保留的小数位数，默认4位
 * @param roundingMode 舍入模式，默认四舍五入
 */
fun Double.multiply(
    vararg others: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    // Any zero factor, including -0.0, returns 0.0 without building BigDecimals or applying scale.
    if (this == 0.0 || others.any { it == 0.0 }) return 0.0
    return others.fold(BigDecimal(this)) { acc, n ->
        acc.multiply(BigDecimal(n))
    }.setScale(scale, roundingMode).toDouble()
}

/**
 * 精确计算：除法
 * @param other 除数，不支持 0
 * @param scale 结果保留的小数位数，默认4位
 * @param roundingMode 舍入模式，默认四舍五入
 */
fun Double.divide(
    other: Double,
    scale: Int = 4,
    roundingMode: RoundingMode = RoundingMode.HALF_UP
): Double {
    // A zero divisor fails here with IllegalArgumentException, before BigDecimal would throw
    // ArithmeticException.
    require(other != 0.0) { "除数不能为 0" }
    // Passing a scale keeps non-terminating quotients from throwing. For example, 1.0 / 3.0 gives
    // 0.3333.
    return BigDecimal(this).divide(BigDecimal(other), scale, roundingMode)
        .toDouble()
}

// =========================== 扩展函数 ===========================

/**
 * 时间戳转字符串（默认格式：yyyy-MM-dd HH:mm）
 * @param pattern 自定义格式（如 "yyyy-MM-dd HH:mm:ss"）
 * @return 格式化后的字符串（无效时间戳返回空字符串）
 */
fun Long?.formatTimestamp(pattern: String = "yyyy-MM-dd HH:mm"): String {
    // Negative timestamps give "", the same as null.
    return if (this != null && this >= 0) {
        DateUtil.formatTimestamp(this, pattern)
    } else {
        ""
    }
}

/**
 * 时间戳转日期字符串（仅日期部分，yyyy-MM-dd 格式）
 * @param pattern 日期格式（默认 yyyy-MM-dd）
 * @return 日期字符串（无效返回空字符串）
 */
fun Long?.formatTimestampToDate(pattern: String = "yyyy-MM-dd"): String {
    return if (this != null && this >= 0) {
        DateUtil.formatTimestamp(this, pattern)
    } else {
        ""
    }
}

/**
 * 从 RFC3339 字符串中提取日期部分（去掉时分秒毫秒时区）
 */
fun String.extractDateFromRfc3339(): String {
    // A string without "T" is returned whole.
    return this.substringBefore("T")
}

/**
 * 把时间戳中的"时分秒毫秒"替换为当前系统时间的"时分秒毫秒"
 */
fun Long.replaceTimeWithSystemTime(): Long = DateUtil.replaceTimeWithSystemTime(this)

/**
 * 把时间戳的时间部分替换为当天结束时刻
 */
fun Long.replaceTimeWithEndOfDayMillis(): Long = DateUtil.replaceTimeWithEndOfDayMillis(this)

/**
 * 把时间戳的"日期"延展到当天零点：仅保留"日期"部分，时分秒毫秒归零。
 */
fun Long.replaceTimeWithStartOfDayMillis(): Long = DateUtil.replaceTimeWithStartOfDayMillis(this)

/**
 * 将文件大小（Bytes）转换为最适合的单位。
 * @param decimals 保留的小数位数
 */
fun Long.toFileSize(decimals: Int = 1): String {
    val sizeUnits = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
    // 计算大小单位（不足 1 按 1 计算）
    val digitGroups =
        (log10(this.toDouble().coerceAtLeast(1.0)) / log10(1024.0)).toInt()
    // String.format without a Locale uses the default one, so the decimal separator can be a
    // comma.
    return String.format(
        "%.${decimals}f %s",
        this / 1024.0.pow(digitGroups.toDouble()),
        sizeUnits[digitGroups]
    )
}

fun Long.toFileSizeMB(decimals: Int = 1): String {
    val mb = this / 1024.0 / 1024.0
    return String.format("%.${decimals}f MB", mb)
}

/**
 * 格式化时间为 m:ss 格式
 */
fun Long.toReadableTime(): String {
    val minutes = this / 60
    val seconds = this % 60
    return if (seconds < 10) {
        "${minutes}:0${seconds}"
    } else {
        "${minutes}:${seconds}"
    }
}

// ----- Long 毫秒数时间格式化（mm:ss）----
/**
 * Long?（毫秒）格式化 → mm:ss（自动补零）
 *
 * 用法：
 * ```
 * val text = milliseconds.getFormattedTime()
 * ```
 */
fun Long?.getFormattedTime(): String = formatTime(this ?: 0L)

/**
 * 格式化毫秒 → mm:ss（自动补零）
 *
 * 用法：
 * ```
 * val text = formatTime(99321L) // → "01:39"
 * ```
 */
fun formatTime(millis: Long): String {
    // Milliseconds are truncated, and minutes do not wrap at 60. For example, 3700000 ms gives
    // "61:40".
    val totalSeconds = millis / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return String.format("%02d:%02d", minutes, seconds)
}

/**
 * 解析 "H:mm:ss.SSS" 或 "H:mm:ss" 格式的时间字符串为毫秒 Long 值
 *
 * 支持格式：
 * - "0:03:20.135" → 200135ms
 * - "1:02:45"      → 3765000ms
 *
 * 用法：
 * ```
 * val ms = "0:03:20.135".timeStringToMillis()
 * ```
 */
fun String?.timeStringToMillis(): Long {
    val timeString = this?.trim()
    if (timeString.isNullOrEmpty()) return 0L

    // 支持的格式列表
    val patterns = listOf(
        "H:mm:ss.SSS",  // 0:03:20.135
        "H:mm:ss"       // 0:03:20
    )

    // The pattern with milliseconds is tried first. A parse failure moves on to "H:mm:ss", and any
    // other exception returns 0 at once.
    for (pattern in patterns) {
        try {
            val formatter = DateTimeFormatter.ofPattern(pattern)
            // LocalTime only holds times under 24 hours, so "24:00:00" or longer fails both
            // patterns and gives 0.
            val localTime = LocalTime.parse(timeString, formatter)
            // For example, "0:03:20.135" has 200135000000 nanos of day, which is 200135 ms.
            return localTime.toNanoOfDay() / 1_000_000
        } catch (_: DateTimeParseException) {
            continue
        } catch (e: Exception) {
            return 0L
        }
    }

    return 0L
}

/**
 * 将毫秒数转换为中文时间格式
 *
 * 支持输出格式：
 * - "1小时3分钟41秒"
 * - "1小时3分钟"
 * - "1小时41秒"
 * - "3分钟41秒"
 * - "56秒"
 * - "0秒"
 *
 * 特殊情况：
 * - 输入 0 毫秒，返回 "0秒"
 * - 输入负数，自动转为正数计算
 *
 * @receiver 毫秒数
 * @return 中文时间字符串
 *
 * 使用示例：
 * ```
 * 3701000L.formatMillisecondsToChineseTime()  // "1小时1分钟41秒"
 * 3660000L.formatMillisecondsToChineseTime()  // "1小时1分钟"
 * 3641000L.formatMillisecondsToChineseTime()  // "1小时41秒"
 * 221000L.formatMillisecondsToChineseTime()   // "3分钟41秒"
 * 56000L.formatMillisecondsToChineseTime()    // "56秒"
 * 0L.formatMillisecondsToChineseTime()        // "0秒"
 * ```
 */
@SuppressLint("DefaultLocale")
fun Long.formatMillisecondsToChineseTime(): String {
    // 处理负数和0值
    val totalSeconds = (abs(this) / 1000).coerceAtLeast(0L)
    // abs of Long.MIN_VALUE is still negative, and coerceAtLeast turns that into 0, so it gives
    // "0秒"; any input under 1000 ms also gives "0秒".
    if (totalSeconds == 0L) return "0秒"

    val seconds = (totalSeconds % 60).toInt()
    val totalMinutes = totalSeconds / 60
    val minutes = (totalMinutes % 60).toInt()
    val hours = (totalMinutes / 60).toInt()

    val result = StringBuilder()

    // 添加小时部分（仅当有小时时）
    if (hours > 0) {
        result.append("${hours}小时")
    }

    // 添加分钟部分（仅当有分钟时）
    if (totalSeconds >= 60) {
        // 小时不为0且有分钟时显示，或者小时为0但分钟不为0时显示
        if (hours > 0 && minutes > 0) {
            result.append("${minutes}分钟")
        } else if (hours == 0 && minutes > 0) {
            result.append("${minutes}分钟")
        }
    }

    // 添加秒部分（仅当有秒时）
    // 总时长大于0秒时显示秒
    if (totalSeconds > 0) {
        // 在小时或分钟不为0时显示非0秒，或者当总时间只有秒时显示
        if (seconds > 0) {
            result.append("${seconds}秒")
        } else if (hours == 0 && minutes == 0) {
            // 总时间只有秒
            result.append("${seconds}秒")
        }
    }

    return result.toString()
}

/** 将 RFC3339 时间字符串转换为毫秒时间戳（失败返回 null） */
fun String.toEpochMilliFromRfc3339(): Long? = try {
    // A string without an offset throws DateTimeParseException and yields null.
    OffsetDateTime.parse(this).toInstant().toEpochMilli()
} catch (_: DateTimeParseException) {
    null
}

/**
 * 将字符串转换为合法的文件名，把非法字符替换为 [replacement]
 *
 * 非法字符（Windows/Linux/macOS 通用）:
 * `/ \ : * ? " < > |`
 *
 * 用法：
 * "A/B:C?.txt".toSafeFilename() → "A_B_C_.txt"
 *
 * The twin in `common.utils.extension` holds the rules and serves both.
 */
fun String.toSafeFilename(replacement: String = "_"): String = safeFilename(replacement)

fun String.getFileExtensionByPath(): String {
    // Only '/' splits the path. "dir.v2/file" gives "", and ".bashrc" gives "bashrc".
    val lastSlashIndex = lastIndexOf('/')
    val fileName = if (lastSlashIndex >= 0) {
        substring(lastSlashIndex + 1)
    } else {
        this
    }

    if (fileName.isEmpty()) return ""

    val lastDotIndex = fileName.lastIndexOf('.')
    return if (lastDotIndex >= 0) {
        fileName.substring(lastDotIndex + 1)
    } else {
        ""
    }
}

/**
 * 不显示元数据结果为 Unknown
 */
fun String.notDisplayUnknown(): String {
    // The match is on any substring, ignoring case, so "Unknown Artist" also becomes "".
    return if (this.contains("Unknown", ignoreCase = true)) {
        ""
    } else {
        this
    }
}

/**
 * 移除字符串中的 .0 或 .，包括连续的例如 .00，.000 等
 */
fun String.cleanZeroString(): String {
    // Zeros are removed only before whitespace or the end of the string, so "3.00 MB" becomes "3
    // MB" and "5." becomes "5", while "1.50" stays as it is.
    return this
        // 1. 移除 .0000, .000, .00, .0（只在空格或结尾前）
        .replace(Regex("\\.0+(?=\\s|$)"), "")
        // 2. 移除独立的点号（没有数字的点）
        .replace(Regex("\\.(?=\\s|$)"), "")
}

/**
 * 检查任何一个元素是否有无穷
 */
fun DoubleArray.hasAnyInfinite(): Boolean {
    return any { it.isInfinite() }
}
