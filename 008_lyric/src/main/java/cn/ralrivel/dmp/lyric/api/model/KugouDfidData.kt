/*
 * Holds the single dfid string Gson reads from a reply's data object, null when absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouDfidData(
    @SerializedName("dfid") val dfid: String? = null
)
