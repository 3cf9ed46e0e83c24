/*
 * Holds one Kugou song record that Gson parses from JSON. The same fact can arrive under a
 * top-level key or inside the nested base, audio_info, album_info, authors or trans_param objects,
 * and any missing key leaves its field null. Most getEffective methods take the top-level field
 * first and fall back to a nested one, so callers get one value whatever shape the record had. The
 * cover method reads only trans_param. The artist method finally joins the authors list with ", ",
 * using an empty string for a nameless author.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

// 酷狗歌曲数据
data class KugouSong(
    @SerializedName("ID")
    val id: String? = null,

    @SerializedName("SongName")
    val songName: String? = null,

    @SerializedName("AlbumName")
    val albumName: String? = null,

    @SerializedName("singername")
    val singerName: String? = null,

    @SerializedName("Duration")
    val duration: Int? = null,

    @SerializedName("FileHash")
    val fileHash: String? = null,

    @SerializedName("base")
    val base: KugouSongBase? = null,

    @SerializedName("audio_info")
    val audioInfo: KugouSongAudioInfo? = null,

    @SerializedName("album_info")
    val albumInfo: KugouSongAlbumInfo? = null,

    @SerializedName("authors")
    val authors: List<KugouSongAuthor>? = null,

    @SerializedName("trans_param")
    val transParam: KugouSongTransParam? = null
) {
    /** 获取有效的歌曲ID */
    fun getEffectiveId(): String? = id ?: base?.albumAudioId?.toString()

    /** 获取有效的歌曲名：优先用 songName，回退到 base.audioName */
    fun getEffectiveTitle(): String? = songName ?: base?.audioName

    /** 获取有效的歌手名 */
    fun getEffectiveArtist(): String? = singerName ?: base?.authorName ?: authors?.joinToString(", ") { it.authorName ?: "" }

    /** 获取有效的专辑名：优先用 albumName，回退到 album_info.album_name */
    fun getEffectiveAlbum(): String? = albumName ?: albumInfo?.albumName

    /** 获取有效的时长（毫秒） */
    fun getEffectiveDuration(): Long? {
        // The duration is taken as seconds and scaled to milliseconds in Int arithmetic. For
        // example, a null duration with an audio_info duration of 240 gives 240000.
        val d = (duration ?: audioInfo?.duration ?: 0) * 1000
        // A duration that is zero, negative or absent at both levels becomes null rather than 0L.
        return if (d > 0) d.toLong() else null
    }

    /** 获取有效的音频hash */
    fun getEffectiveHash(): String? = fileHash ?: audioInfo?.hash

    /** 获取有效的专辑封面URL */
    fun getEffectiveCover(): String? = transParam?.unionCover
}
