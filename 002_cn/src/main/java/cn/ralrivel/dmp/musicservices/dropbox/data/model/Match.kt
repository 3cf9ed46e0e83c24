/*
 * Gson model pairing a match type tag with a MetaData payload.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

data class Match(
    @SerializedName("match_type") val matchType: MatchType,
    val metadata: MetaData
)
