/*
 * This is one entry of a song's authors list. KugouSong joins these names with ", " when neither
 * singer name is present.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouSongAuthor(
    @SerializedName("author_id")
    val authorId: Long? = null,

    @SerializedName("author_name")
    val authorName: String? = null
)
