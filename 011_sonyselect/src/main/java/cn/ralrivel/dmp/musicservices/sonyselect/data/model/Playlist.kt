/*
 * Holds one playlist's fields; its tracks may come as a nullable Track list, a nullable list of
 * Long ids, or a non-null Page of Track.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Playlist(
    val trackResourceList: List<Track>?,
    val icon: String,
    val description: String?,
    val id: Long,
    val title: String,
    val uuid: String,
    val deleted: Boolean,
    val sequence: Int,
    val createTime: String,
    val updateTime: String,
    val trackList: List<Long>?,
    val trackResourcePage: Page<Track>,
    val category: List<PlaylistCategory>?
)
