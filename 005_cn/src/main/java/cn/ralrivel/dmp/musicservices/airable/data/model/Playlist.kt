/*
 * Value-compared playlist record; actions, description, images and creator may be null, while the
 * other fields, including duration, size, created and updated, are required.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Playlist(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: PlaylistActionInfo?,
    val description: String?,
    val images: List<ImageInfo>?,
    val creator: Creator?,
    val duration: Long,
    val type: String,
    val size: Int,
    val created: String,
    val updated: String
)
