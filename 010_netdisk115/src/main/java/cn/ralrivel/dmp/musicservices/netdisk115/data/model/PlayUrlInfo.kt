/*
 * Gson maps the snake_case JSON keys onto these Kotlin properties through @SerializedName, so
 * renaming a property is safe, but the annotation strings must keep matching the server's keys.
 * Every scalar here, sizes and ids included, is kept as a String, so callers must parse them
 * themselves.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * Tracks and URLs come as lists that callers pick from.
 */
@Suppress("SpellCheckingInspection")
data class PlayUrlInfo(
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("parent_id")
    val parentId: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_size")
    val fileSize: String,
    @SerializedName("file_sha1")
    val fileSha1: String,
    @SerializedName("file_type")
    val fileType: String,
    @SerializedName("is_private")
    val isPrivate: String,
    @SerializedName("play_long")
    val playLong: String,
    @SerializedName("multitrack_list")
    val multiTrackList: List<MultiTrack>,
    @SerializedName("video_url")
    val videoUrl: List<VideoUrlInfo>,
)
