/*
 * Holds one playlist's metadata together with its track listing, carried as a ContentInfo of
 * Track.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Actions, description, images and creator are nullable, so readers must check them before use.
 */
data class PlaylistDetail(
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
    val updated: String,
    val content: ContentInfo<Track>
)
