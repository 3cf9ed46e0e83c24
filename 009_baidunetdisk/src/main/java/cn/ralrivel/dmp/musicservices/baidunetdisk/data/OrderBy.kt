package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * 通用排序字段
 */
enum class OrderBy {
    /**
     * 时间排序
     */
    TIME,
    /**
     * 名称排序
     */
    NAME,
    /**
     * 大小排序
     */
    SIZE
}
