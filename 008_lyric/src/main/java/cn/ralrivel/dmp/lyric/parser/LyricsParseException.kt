package cn.ralrivel.dmp.lyric.parser

/**
 * Exception thrown when lyrics parsing fails.
 */
class LyricsParseException(message: String, cause: Throwable? = null) : Exception(message, cause)
