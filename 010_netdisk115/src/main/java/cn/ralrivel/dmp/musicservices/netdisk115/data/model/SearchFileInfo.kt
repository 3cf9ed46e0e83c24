package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * 搜索查询文件
 */
data class SearchFileInfo(
    /**
     * 文件id
     */
    @SerializedName("file_id")
    val fileId: String,
    /**
     * 用户id
     */
    @SerializedName("user_id")
    val userId: String,
    /**
     * 文件的sha1，可能为空
     */
    val sha1: String?,
    /**
     * 文件名称
     */
    @SerializedName("file_name")
    val fileName: String,
    /**
     * 文件大小
     */
    @SerializedName("file_size")
    val fileSize: String,
    /**
     * 文件上传时间
     */
    @SerializedName("user_ptime")
    val userPtime: String,
    /**
     * 该文件最近使用/修改的时间
     */
    @SerializedName("user_utime")
    val userUtime: String,
    /**
     * 下载选择的标识
     */
    @SerializedName("pick_code")
    val pickCode: String,
    /**
     * 父目录id
     */
    @SerializedName("parent_id")
    val parentId: String,
    @SerializedName("area_id")
    val areaId: String,
    /**
     * 是否加密文件
     */
    @SerializedName("is_private")
    val isPrivate: Int,
    /**
     * 文件分类
     */
    @SerializedName("file_category")
    val fileCategory: String,
    /**
     * 文件格式
     */
    val ico: String?
)
