/*
 * Gson model of one Dropbox file or folder entry. JSON keys map to fields through @SerializedName,
 * and fields that may be missing are nullable with null defaults.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

/**
 * The tag decides whether an entry is a folder or a file, because isFolder compares it with
 * "folder". The name alone decides whether an entry counts as audio. The size, revision and hash
 * fields stay null when the JSON omits them.
 */
data class FileInfo(
    // 类型标签，文件夹为 "folder"
    @SerializedName(".tag")
    val tag: String,

    // 文件客户端修改时间
    @SerializedName("client_modified")
    val clientModified: String? = null,

    // 文件的内容哈希值
    @SerializedName("content_hash")
    val contentHash: String? = null,

    // 文件或文件夹的唯一标识 ID
    val id: String,

    // 文件或文件夹的名称
    val name: String,

    // 标记文件是否可下载
    @SerializedName("is_downloadable")
    val isDownloadable: Boolean? = null,

    // 文件或文件夹的显示路径
    @SerializedName("path_display")
    val pathDisplay: String,

    // 文件或文件夹的小写形式路径
    @SerializedName("path_lower")
    val pathLower: String,

    // 文件的版本号
    val rev: String? = null,

    // 文件在云端的最后修改时间
    @SerializedName("server_modified")
    val serverModified: String? = null,

    // 文件所属团队的加密 ID
    @SerializedName("file_owner_team_encrypted_id")
    val fileOwnerTeamEncryptedId: String? = null,

    // 文件的大小
    val size: Long? = null
)
