/*
 * Gson-mapped entry for one track, whose selected flag arrives as text rather than a boolean.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

data class MultiTrack (
    val title: String,
    @SerializedName("is_selected")
    val isSelected: String,
)
