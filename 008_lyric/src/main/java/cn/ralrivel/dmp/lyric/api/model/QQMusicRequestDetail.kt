/*
 * Gson-mapped call description: a method and module name plus parameters of any type.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicRequestDetail(
    @SerializedName("method")
    val method: String,

    @SerializedName("module")
    val module: String,

    @SerializedName("param")
    val param: Any
)
