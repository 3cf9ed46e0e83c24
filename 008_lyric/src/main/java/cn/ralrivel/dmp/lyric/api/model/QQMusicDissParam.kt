package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐获取歌单详情参数
 */
data class QQMusicDissParam(
    @SerializedName("disstid") val disstid: Int,
    @SerializedName("dirid") val dirid: Int = 0,
    @SerializedName("onlysonglist") val onlysonglist: Int = 0,
    @SerializedName("song_begin") val songBegin: Int = 0,  // 歌曲起始位置
    @SerializedName("song_num") val songNum: Int = -1,  // 获取的歌曲数量
    @SerializedName("userinfo") val userinfo: Int = 1,  // 是否获取用户信息
    @SerializedName("pic_dpi") val picDpi: Int = 800,  // 图片分辨率
    @SerializedName("orderlist") val orderlist: Int = 1  // 排序
)
