package cn.ralrivel.dmp.musicservices.googledrive.data.model

import com.google.gson.annotations.SerializedName

/**
 * 下载响应
 */
data class DownloadResponse(
    @SerializedName("@type")
    val type: String,
    val downloadUri: String,
    val partialDownloadAllowed: Boolean
)
