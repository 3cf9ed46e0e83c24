/*
 * Gson target for a dfid reply, pairing optional KugouDfidData with an errcode and error text.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouDfidResponse(
    @SerializedName("data") val data: KugouDfidData? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null
)
