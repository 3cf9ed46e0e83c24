package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * 磁盘空间信息
 */
data class SpaceInfo(
    /**
     * 总容量
     */
    @SerializedName("all_total")
    val allTotal: Size,
    /**
     * 可用容量
     */
    @SerializedName("all_remain")
    val allRemain: Size,
    /**
     * 已使用
     */
    @SerializedName("all_use")
    val allUse: Size
)
