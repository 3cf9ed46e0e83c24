package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 条目
 * @property id 条目ID
 * @property title 条目标题
 * @property url 条目的URL
 * @property actions 上下文动作
 * @property images 图片
 * @property artist 艺术家
 * @property album 专辑
 * @property duration 时长
 * @property explicit 是否包含露骨歌词
 * @property copyright 版权所有者
 * @property qualities 音质
 * @property statistics 统计信息
 * @property streams 串流
 * @property contains 包含的列表
 */
data class Entry(
    val id: List<String>,
    val title: String,
    val url: String?,
    val actions: TrackActions,
    val images: List<AirableImage>,
    val artist: Artist,
    val album: Album,
    val duration: Int,
    val explicit: Boolean,
    val copyright: String,
    val qualities: Qualities,
    val statistics: Statistics,
    val streams: List<Stream>,
    val contains: List<String>,
)
