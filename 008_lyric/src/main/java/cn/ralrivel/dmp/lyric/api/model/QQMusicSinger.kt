/*
 * One singer of a QQ Music song; either field may be absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSinger(
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null
)
