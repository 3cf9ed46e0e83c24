/*
 * Holds a storage amount as a raw Long plus its display-formatted text.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

data class Size(
    @SerializedName("size")
    val size: Long,
    @SerializedName("size_format")
    val sizeFormat: String
)
