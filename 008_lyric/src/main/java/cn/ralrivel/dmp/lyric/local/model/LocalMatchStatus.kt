package cn.ralrivel.dmp.lyric.local.model

/**
 * How matching one local song ended.
 */
enum class LocalMatchStatus {
    SUCCESS,
    SKIP_INSTRUMENTAL,
    SKIP_EXISTING,
    FETCH_FAILED,
    SAVE_FAILED,
    UNKNOWN_ERROR,
    CANCELLED
}
