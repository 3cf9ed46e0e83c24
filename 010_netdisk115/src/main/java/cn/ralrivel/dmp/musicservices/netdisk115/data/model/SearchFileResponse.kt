package cn.ralrivel.dmp.musicservices.netdisk115.data.model

/**
 * 搜索查询文件响应
 */
data class SearchFileResponse(
    /**
     * 查询到的数量
     */
    val count: Int,
    /**
     * 查询到的文件list
     */
    val data: List<SearchFileInfo>,
    val limit: Int,
    val offset: Int,
    /**
     * 请求结果 true:成功 false:请求失败
     */
    val state: Boolean,
    val message: String,
    val code: Int
)
