package cn.ralrivel.dmp.lyric.internal.obfuscated

/**
 * Immutable value holding uid, sid and userip, with no defaults.
 */
data class SessionInfo(
    val uid: Long,
    val sid: String,
    val userip: String
)
