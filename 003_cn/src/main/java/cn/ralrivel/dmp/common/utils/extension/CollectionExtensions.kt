package cn.ralrivel.dmp.common.utils.extension

import java.io.File
import java.nio.file.Path

fun String?.isNullOrEmptyOrBlank(): Boolean = this.isNullOrBlank()

fun String?.isNotNullOrEmptyOrBlank(): Boolean = !this.isNullOrEmptyOrBlank()

/**
 * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled: a'b\
 * becomes a\'b\\. Null gives "".
 */
fun String?.escapeSpecialChars() = this?.replace("\\", "\\\\")?.replace("'", "\\'") ?: ""

fun <T> List<T>?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun <K, V> Map<K, V>?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/**
 * With an odd size the last chunk has one element: [a, b, c] gives [[a, b], [c]].
 */
fun <T : Any> List<T>.groupByTwo(): List<List<T>> {
    return chunked(2)
}

fun <T, K> List<T>.elementsExistIn(other: List<T>, keySelector: (T) -> K): List<T> {
    // The keys are put into a set once so each lookup does not rescan other. The order and
    // duplicates of this list are kept.
    val keysInOther = other.map(keySelector).toSet()
    return filter { keySelector(it) in keysInOther }
}

fun <T, K> List<T>.elementsNotExistIn(other: List<T>, keySelector: (T) -> K): List<T> {
    val keysInOther = other.map(keySelector).toSet()
    return filter { keySelector(it) !in keysInOther }
}

val SKIPPED_SYSTEM_DIRS: Set<String> = setOf(
    // Android 系统目录
    "Android",
    ".android",          // 隐藏的 Android 目录

    // 缩略图缓存
    ".thumbnails",
    ".thumb",

    // 缓存/临时目录
    ".cache",
    ".data",
    ".temp",
    ".tmp",

    // 媒体/下载目录
    "Alarms",            // 闹钟
    "DCIM",              // 相机照片
    "Download",          // 下载
    "Downloads",         // 下载
    "Movies",            // 视频
    "Music",             // 音乐
    "Notifications",     // 通知音
    "Pictures",          // 图片
    "Podcasts",          // 播客
    "Ringtones",         // 铃声
    "Screenshots",       // 截图

    // 社交媒体应用
    "WhatsApp",
    "WeChat",
    "WeChat Files",
    "Tencent",
    "QQ",

    // 音视频应用
    "QQMusic",
    "iQIYI",
    "Youku",

    // 云存储
    "BaiduNetdisk",
    "BaiduSyncdisk",
    "baidunetdisk",

    // 系统/恢复目录
    "LOST.DIR",          // 恢复文件
    ".Spotlight-V100",   // Mac Spotlight 索引
    ".fseventsd",        // Mac 文件系统事件
    ".Trashes",          // Mac 废纸篓
    "\$RECYCLE.BIN",     // Windows 回收站
    "System Volume Information", // Windows 系统信息
)

/**
 * Any name starting with a dot is skipped, so the dot entries in the set are already covered by
 * that rule. Matching is case-sensitive, which is why both Baidu spellings are listed.
 */
fun String.isSkippedDirectoryName(): Boolean {
    return this in SKIPPED_SYSTEM_DIRS || this.startsWith(".")
}

/**
 * The getter builds a new list on every access.
 */
val audioExtensions: List<String>
    get() = listOf(
        "mp3",    // MPEG Layer 3
        "wav",    // Waveform Audio File Format
        "aac",    // Advanced Audio Coding
        "flac",   // Free Lossless Audio Codec
        "ogg",    // Ogg Vorbis
        "m4a",    // MPEG-4 Audio
        "wma",    // Windows Media Audio
        "aiff",   // Audio Interchange File Format
        "aif",    // AIFF alternative extension
        "alac",   // Apple Lossless Audio Codec
        "dsd",    // Direct Stream Digital (Sony)
        "dff",    // Direct Stream Digital Interchange File
        "dsf",    // DSD Stream File
        "dts",    // Digital Theater Systems
        "ape",    // Monkey's Audio
        "opus",   // Opus audio format
        "amr",    // Adaptive Multi-Rate
        "au",     // Audio file format (Sun)
        "gsm",    // GSM Full Rate
        "midi",   // Musical Instrument Digital Interface
        "mid",    // MIDI alternative extension
        "ac3",    // Dolby Digital
        "eac3",   // Dolby Digital Plus
        "mka",    // Matroska Audio
        "tak",    // Tom's Lossless Audio Kompressor
        "tta",    // True Audio
        "voc",    // Creative Voice File
        "vox",    // Dialogic ADPCM
        "wv",     // WavPack
        "webm",   // WebM Audio
        "iso",    // ISO归档格式
        "bin",    // 二进制数据文件
        "cue",    // Cue Sheet文件 (描述光碟内容的文本文件)
        "cda",    // CD音轨快捷方式
        "mod",    // Amiga模块音乐文件
        "s3m",    // Scream Tracker 3模块音乐文件
        "xm",     // FastTracker 2模块音乐文件
        "it"      // Impulse Tracker模块音乐文件
    )

/**
 * Expects a bare lowercase extension such as "flac", not a file name.
 */
fun String.isAudioFile(): Boolean = audioExtensions.contains(this)

fun String.isAudioFileWithName(): Boolean {
    // A name without a dot gives an empty extension, which never matches. Lowercasing makes
    // "A.FLAC" count.
    val extension = substringAfterLast('.', "").lowercase()
    return audioExtensions.contains(extension)
}

fun File.isMacOSHiddenFile(): Boolean {
    return this.name.startsWith("._") ||  // AppleDouble 元数据文件 (如 ._podcast 或 ._.localized)
            this.name == ".DS_Store"         // macOS 目录服务文件
}

fun String.isMacOSHiddenFileName(): Boolean {
    return this.startsWith("._") || this == ".DS_Store"
}

fun Path.isSkippedDirectory(): Boolean {
    // A path with no file name, such as a root, is not skipped.
    val dirName = this.fileName?.toString() ?: return false
    return dirName in SKIPPED_SYSTEM_DIRS || dirName.startsWith(".")
}

fun File.isSkippedDirectory(): Boolean {
    val dirName = this.name
    return dirName in SKIPPED_SYSTEM_DIRS || dirName.startsWith(".")
}
