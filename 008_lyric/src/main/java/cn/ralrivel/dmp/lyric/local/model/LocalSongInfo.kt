package cn.ralrivel.dmp.lyric.local.model

import java.io.File
import java.util.Locale

/**
 * 本地音频文件信息数据类
 * 
 * 用于存储从本地音频文件中提取的元数据，包括标题、艺术家、专辑等信息。
 * 支持普通音频文件和CUE虚拟音轨文件。
 * 
 * @param file 音频文件对象
 * @param title 歌曲标题
 * @param artist 艺术家名称
 * @param album 专辑名称
 * @param duration 音频时长（毫秒）
 * @param trackNumber 音轨编号
 * @param year 发行年份
 * @param genre 音乐风格/流派
 * @param fromCue 是否来自CUE文件的虚拟音轨
 * @param cueFile 关联的CUE文件（如果有）
 * @param rootPath 扫描根路径，用于计算相对路径以实现镜像目录
 */
data class LocalSongInfo(
    val file: File,
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    val duration: Long = 0L,
    val trackNumber: Int = 0,
    val year: String = "",
    val genre: String = "",
    val fromCue: Boolean = false,
    val cueFile: File? = null,
    val rootPath: File? = null
) {
    /**
     * 获取去除扩展名的文件名
     * @return 不包含文件扩展名的文件名
     */
    val fileNameWithoutExtension: String
        get() = file.nameWithoutExtension

    /**
     * 获取文件扩展名
     * @return 小写的文件扩展名（不包含点号）
     */
    val fileExtension: String
        get() = file.extension.lowercase(Locale.ROOT)

    /**
     * 获取艺术家+标题组合字符串
     * 
     * 如果艺术家和标题都存在，返回 "艺术家 - 标题" 格式；
     * 否则返回单独的标题或文件名
     * 
     * @return 艺术家与标题的组合字符串
     */
    val artistTitle: String
        get() = when {
            // An artist without a title is never shown; the file name is used instead.
            artist.isNotEmpty() && title.isNotEmpty() -> "$artist - $title"
            title.isNotEmpty() -> title
            else -> fileNameWithoutExtension
        }

    /**
     * 获取格式化的时长字符串
     * @return "mm:ss"格式的时长字符串
     */
    val formattedDuration: String
        get() {
            // A zero or negative duration shows as "00:00".
            if (duration <= 0) return "00:00"
            val seconds = duration / 1000
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            // Minutes are not wrapped into hours, and leftover milliseconds are dropped. For
            // example, 3725000 ms is 3725 s, which shows as "62:05".
            return String.format("%02d:%02d", minutes, remainingSeconds)
        }

    /**
     * 获取音频文件的父文件夹
     * @return 音频文件所在的文件夹
     */
    val parentFolder: File
        get() = file.parentFile ?: File(".")

    /**
     * 检查是否有元数据
     * 
     * 判断标题或艺术家中是否至少有一个字段有值
     * 
     * @return 如果有任何元数据则返回true
     */
    fun hasMetadata(): Boolean = title.isNotEmpty() || artist.isNotEmpty()

    /**
     * 获取搜索关键词
     * 
     * 组合标题和艺术家信息，优先使用元数据，如果没有则使用文件名
     * 
     * @return 用于搜索的关键词字符串
     */
    val searchKeyword: String
        get() = when {
            // Title comes before artist here, the reverse of artistTitle. An artist without a
            // title is ignored, so the file name is used.
            title.isNotEmpty() && artist.isNotEmpty() -> "$title $artist"
            title.isNotEmpty() -> title
            else -> fileNameWithoutExtension
        }

    /**
     * 获取该音频文件相对于根路径的相对路径
     * @return 相对路径字符串，如果没有根路径则返回null
     */
    val relativePath: String?
        get() {
            val root = rootPath ?: return null
            // relativeTo throws IllegalArgumentException when file and root have different roots.
            // A file outside root gives a path starting with "..".
            return file.relativeTo(root).path
        }

    /**
     * 获取该音频文件在镜像目录中应该存放的目录
     * @param mirrorRoot 镜像根目录
     * @return 镜像目录中对应的文件夹路径
     */
    fun getMirrorFolder(mirrorRoot: File): File {
        val relPath = relativePath
        // The song's subfolders under the scan root are kept. For example, root/A/B/x.flac maps to
        // mirrorRoot/A/B, and a song directly in root maps to mirrorRoot.
        return if (relPath != null) {
            // 构建镜像路径：mirrorRoot/相对路径的父目录
            File(mirrorRoot, relPath).parentFile ?: mirrorRoot
        } else {
            // 如果无法获取相对路径，使用原目录名
            File(mirrorRoot, parentFolder.name)
        }
    }

    companion object {
        /**
         * 支持的音频格式列表
         */
        val SUPPORTED_AUDIO_FORMATS = listOf(
            "mp3",    // MPEG音频
            "m4a",    // MPEG-4音频
            "aac",    // 高级音频编码
            "ogg",    // Ogg Vorbis
            "wma",    // Windows Media Audio
            "opus",   // Opus编码
            "flac",   // 无损压缩
            "ape",    // Monkey's Audio
            "wav",    // 波形音频
            "wv",     // WavPack
            "tta",    // True Audio
            "ofr",    // OptimFROG
            "ofs",    // OptimFROG DualStream
            "tak",    // Tom's lossless Audio Kompressor
            "dsf",    // Direct Stream Digital
            "dff",    // Direct Stream Digital Interchange
            "sacd",   // Super Audio CD
            "iso",    // ISO镜像（SACD）
            "aiff",   // 音频交换文件
            "au",     // Sun音频
            "snd",    // Sun音频别名
            "pcm",    // 脉冲编码调制
            "raw",    // 原始音频
            "dts",    // DTS音频
            "ac3"     // Dolby AC-3
        )

        /**
         * 检查指定文件是否为支持的音频格式
         * 
         * @param file 要检查的文件
         * @return 如果文件是支持的音频格式则返回true
         */
        fun isSupportedAudioFile(file: File): Boolean {
            val extension = file.extension.lowercase(Locale.ROOT)
            // The extension match ignores case, so "Track.FLAC" passes. A name without a dot has
            // an empty extension and fails. isFile rejects directories even when they have an
            // audio-like name.
            return file.isFile && extension in SUPPORTED_AUDIO_FORMATS
        }
    }
}
