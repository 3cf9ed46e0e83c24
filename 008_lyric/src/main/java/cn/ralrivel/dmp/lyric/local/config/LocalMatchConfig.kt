/*
 * Holds the settings for matching local audio files against lyric sources and saving the results,
 * and checks them once whenever an instance is constructed. The data class gives every setting a
 * default, and its init block rejects bad combinations. Helper methods work out from saveToTagMode
 * whether lyrics go into tags, a file or both, and map outputFormat to a file extension. Builder
 * starts from the defaults or from an existing config via toBuilder, lets callers change fields in
 * a chain, and build() passes everything back through the primary constructor so the same checks
 * run again.
 */
package cn.ralrivel.dmp.lyric.local.config

import cn.ralrivel.dmp.lyric.model.LyricsSource
import java.io.File

/**
 * 本地文件匹配配置
 *
 * @property sources 歌词来源列表（至少选一个）
 * @property saveMode 保存模式
 * @property saveToTagMode 保存到标签模式
 * @property fileNameMode 文件名模式
 * @property outputFormat 输出格式
 * @property lyricTypes 歌词类型（至少选一种）
 * @property minMatchScore 最小匹配分数 (0-100)
 * @property skipExistingLyrics 是否跳过已有歌词的文件
 * @property customSaveFolder 自定义保存文件夹（CUSTOM_FOLDER 模式下必须指定）
 * @property fileNameFormat 自定义文件名格式
 * @property skipInstrumental 是否自动跳过伴奏
 */
data class LocalMatchConfig(
    val sources: List<LyricsSource> = listOf(
        LyricsSource.QQ_MUSIC,
        LyricsSource.NETEASE,
        LyricsSource.KUGOU
    ),
    val saveMode: SaveMode = SaveMode.SAME_FOLDER,
    val saveToTagMode: SaveToTagMode = SaveToTagMode.ONLY_FILE,
    val fileNameMode: FileNameMode = FileNameMode.SAME_AS_SONG,
    val outputFormat: LyricsOutputFormat = LyricsOutputFormat.LRC_LINE,
    val lyricTypes: List<LyricType> = listOf(LyricType.ORIGINAL),
    val minMatchScore: Int = 60,
    val skipExistingLyrics: Boolean = false,
    val customSaveFolder: File? = null,
    val fileNameFormat: String = "{artist} - {title}",
    val skipInstrumental: Boolean = true
) {
    /**
     * Each require throws IllegalArgumentException with its message, and build(), the factories
     * and the data-class copy() all call the primary constructor, so no instance can exist that
     * breaks these rules.
     */
    init {
        require(sources.isNotEmpty()) { "至少选择一个歌词来源" }
        require(lyricTypes.isNotEmpty()) { "至少选择一种歌词类型" }
        // Both ends are inclusive: 0 and 100 pass, while -1 or 101 throws.
        require(minMatchScore in 0..100) { "匹配分数必须在0-100之间" }
        // Only CUSTOM_FOLDER needs a folder; in the other modes a non-null customSaveFolder is
        // accepted and kept as it is.
        if (saveMode == SaveMode.CUSTOM_FOLDER) {
            require(customSaveFolder != null) { "自定义保存模式必须指定保存文件夹" }
        }
    }

    /**
     * 是否支持标签保存
     */
    fun supportsTagSaving(): Boolean =
        saveToTagMode == SaveToTagMode.ONLY_TAG || saveToTagMode == SaveToTagMode.BOTH

    /**
     * 是否支持文件保存
     */
    fun supportsFileSaving(): Boolean =
        saveToTagMode == SaveToTagMode.ONLY_FILE || saveToTagMode == SaveToTagMode.BOTH

    /**
     * 是否为 LRC 格式
     */
    fun isLrcFormat(): Boolean =
        outputFormat == LyricsOutputFormat.LRC_VERBATIM ||
        outputFormat == LyricsOutputFormat.LRC_LINE ||
        outputFormat == LyricsOutputFormat.ENHANCED_LRC

    /**
     * 获取输出文件的扩展名
     */
    fun getFileExtension(): String = when (outputFormat) {
        // These three LRC variants share one extension, the same set isLrcFormat accepts, so
        // ENHANCED_LRC also gives "lrc"; with no else branch, a new output format must be given an
        // extension here before this compiles.
        LyricsOutputFormat.LRC_VERBATIM,
        LyricsOutputFormat.LRC_LINE,
        LyricsOutputFormat.ENHANCED_LRC -> "lrc"
        LyricsOutputFormat.SRT -> "srt"
        LyricsOutputFormat.ASS -> "ass"
    }

    /**
     * 创建副本并修改部分参数
     */
    fun toBuilder(): Builder = Builder(this)

    /**
     * Each factory calls the primary constructor, so any field it does not name takes the same
     * default as default().
     */
    companion object {
        /**
         * 默认配置
         */
        fun default(): LocalMatchConfig = LocalMatchConfig()

        /**
         * 仅保存到文件配置
         */
        fun fileOnly(): LocalMatchConfig = LocalMatchConfig(
            saveToTagMode = SaveToTagMode.ONLY_FILE
        )

        /**
         * 仅保存到标签配置
         */
        fun tagOnly(): LocalMatchConfig = LocalMatchConfig(
            saveToTagMode = SaveToTagMode.ONLY_TAG,
            outputFormat = LyricsOutputFormat.LRC_LINE
        )
    }

    /**
     * The builder's field defaults repeat the constructor's defaults, so a default changed in one
     * place must be changed in the other, or Builder().build() and LocalMatchConfig() would
     * differ.
     */
    class Builder {
        private var sources: List<LyricsSource> = listOf(
            LyricsSource.QQ_MUSIC,
            LyricsSource.NETEASE,
            LyricsSource.KUGOU
        )
        private var saveMode: SaveMode = SaveMode.SAME_FOLDER
        private var saveToTagMode: SaveToTagMode = SaveToTagMode.ONLY_FILE
        private var fileNameMode: FileNameMode = FileNameMode.SAME_AS_SONG
        private var outputFormat: LyricsOutputFormat = LyricsOutputFormat.LRC_LINE
        private var lyricTypes: List<LyricType> = listOf(LyricType.ORIGINAL)
        private var minMatchScore: Int = 60
        private var skipExistingLyrics: Boolean = false
        private var customSaveFolder: File? = null
        private var fileNameFormat: String = "{artist} - {title}"
        private var skipInstrumental: Boolean = true

        constructor()

        /**
         * The lists are assigned by reference, so the builder starts from the very lists the given
         * config holds.
         */
        constructor(config: LocalMatchConfig) {
            sources = config.sources
            saveMode = config.saveMode
            saveToTagMode = config.saveToTagMode
            fileNameMode = config.fileNameMode
            outputFormat = config.outputFormat
            lyricTypes = config.lyricTypes
            minMatchScore = config.minMatchScore
            skipExistingLyrics = config.skipExistingLyrics
            customSaveFolder = config.customSaveFolder
            fileNameFormat = config.fileNameFormat
            skipInstrumental = config.skipInstrumental
        }

        /**
         * Each setter returns the builder through apply for chaining and checks nothing, so an
         * invalid value only fails at build().
         */
        fun sources(sources: List<LyricsSource>) = apply { this.sources = sources }
        fun saveMode(saveMode: SaveMode) = apply { this.saveMode = saveMode }
        fun saveToTagMode(saveToTagMode: SaveToTagMode) = apply { this.saveToTagMode = saveToTagMode }
        fun fileNameMode(fileNameMode: FileNameMode) = apply { this.fileNameMode = fileNameMode }
        fun outputFormat(outputFormat: LyricsOutputFormat) = apply { this.outputFormat = outputFormat }
        fun lyricTypes(lyricTypes: List<LyricType>) = apply { this.lyricTypes = lyricTypes }
        fun minMatchScore(minMatchScore: Int) = apply { this.minMatchScore = minMatchScore }
        fun skipExistingLyrics(skipExistingLyrics: Boolean) = apply { this.skipExistingLyrics = skipExistingLyrics }
        fun customSaveFolder(customSaveFolder: File?) = apply { this.customSaveFolder = customSaveFolder }
        fun fileNameFormat(fileNameFormat: String) = apply { this.fileNameFormat = fileNameFormat }
        fun skipInstrumental(skipInstrumental: Boolean) = apply { this.skipInstrumental = skipInstrumental }

        /**
         * Throws IllegalArgumentException when a rule in init fails, for example
         * saveMode(SaveMode.CUSTOM_FOLDER) without customSaveFolder, or minMatchScore(150).
         */
        fun build(): LocalMatchConfig = LocalMatchConfig(
            sources = sources,
            saveMode = saveMode,
            saveToTagMode = saveToTagMode,
            fileNameMode = fileNameMode,
            outputFormat = outputFormat,
            lyricTypes = lyricTypes,
            minMatchScore = minMatchScore,
            skipExistingLyrics = skipExistingLyrics,
            customSaveFolder = customSaveFolder,
            fileNameFormat = fileNameFormat,
            skipInstrumental = skipInstrumental
        )
    }
}
