/*
 * Holds the optional session object, read from the "data" section's "session" key.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSessionData(
    @SerializedName("session")
    val session: QQMusicSession? = null,
)
