package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * 文件信息
 * 实际上是[CloudCategoryFileInfo]的简单映射
 */
data class FileInfo(
    /**
     * 文件id
     */
    val id: Long,
    /**
     * 文件名
     */
    val name: String,
    /**
     * 文件类型
     */
    val category: Int,
    /**
     * 是否是文件夹
     */
    val isDir: Int,
    /**
     * 本地创建时间
     */
    val localCreateTime: Long,
    /**
     * 本地修改时间
     */
    val localUpdateTime: Long,
    /**
     * 文件md5
     */
    val md5: String?,
    /**
     * 文件路径
     */
    val path: String,
    /**
     * 服务器创建时间
     */
    val serverCreateTime: Long,
    /**
     * 服务器修改时间
     */
    val serverUpdateTime: Long,
    /**
     * 文件大小
     */
    val size: Long,
    /**
     * 文件预览图
     */
    val thumbs: Thumb?,
)
