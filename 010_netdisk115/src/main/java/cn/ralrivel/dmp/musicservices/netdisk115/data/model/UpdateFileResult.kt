package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * 文件更新结果
 */
data class UpdateFileResult(
    /**
     * 新的文件名
     */
    @SerializedName("file_name")
    val fileName: String,
    /***
     * 修改后状态 0 取消星标 1设置星标
     */
    val star: String
)
