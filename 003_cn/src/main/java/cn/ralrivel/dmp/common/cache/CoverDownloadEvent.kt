package cn.ralrivel.dmp.common.cache

/**
 * 封面下载完成事件
 *
 * @param album 专辑名，艺术家封面时为 null
 * @param coverPath 缓存后的封面文件路径
 */
data class CoverDownloadEvent(
    val type: CoverType,
    val album: String?,
    val artist: String?,
    val coverPath: String
)
