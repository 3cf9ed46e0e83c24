package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * 文件列表类型
 */
enum class OperationFileListType {
    /**
     * 所有文件
     */
    ALL,

    /**
     * 全部音频
     */
    AUDIO,

    /**
     * 搜索结果
     */
    SEARCH,
}
