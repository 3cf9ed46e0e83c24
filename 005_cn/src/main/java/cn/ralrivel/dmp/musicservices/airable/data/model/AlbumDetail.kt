package cn.ralrivel.dmp.musicservices.airable.data.model

data class AlbumDetail(
    val id: List<String>, // 专辑ID，必选字段
    val title: String, // 专辑标题，必选字段
    val url: String, // 专辑URL，必选字段
    val actions: AlbumActionInfo?, // 指定用户可以执行的操作，可能为空
    val description: String, // 专辑描述，必选字段
    val images: List<ImageInfo>?, // 专辑图片，可能为空
    val artist: ArtistIntroduction?, // 艺术家信息，可能为空
    val genres: List<GenreInfo>?, // 专辑的流派信息，可能为空
    val duration: Long, // 专辑的时长，必选字段
    val explicit: Boolean, // 表示专辑是否包含显式内容
    val copyright: String, // 专辑的版权信息，必选字段
    val contributors: List<Contributor>, // 该专辑的参与者信息
    val released: String, // 专辑的发行日期，必选字段
    val size: Int, // 专辑的大小，必选字段
    val qualities: Qualities, // 描述专辑音质的对象，必选字段
    val volumes: Int, // 专辑的卷数，必选字段
    val content: ContentInfo<Track>, // 专辑的目录内容，必选字段
    val label: Label // 专辑的唱片公司，必选字段
)
