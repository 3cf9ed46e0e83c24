/*
 * One lyric candidate as Gson reads it; every field is nullable, so callers must handle a missing
 * id, accesskey, duration or score.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouLyricCandidate(
    @SerializedName("id") val id: String? = null,
    @SerializedName("accesskey") val accessKey: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("score") val score: Int? = null
)
