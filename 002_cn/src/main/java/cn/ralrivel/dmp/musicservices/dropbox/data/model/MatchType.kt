/*
 * Wraps the JSON .tag string that names the kind of match.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

data class MatchType(
    @SerializedName(".tag") val tag: String
)
