/*
 * Pairs the collection and playlist actions referenced, nullably, by Album and AlbumDetail.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AlbumActionInfo(
    val collection: ActionInfo, // 描述与专辑集合相关的操作，必选字段
    val playlist: ActionInfo // 描述与专辑播放列表相关的操作，必选字段
)
