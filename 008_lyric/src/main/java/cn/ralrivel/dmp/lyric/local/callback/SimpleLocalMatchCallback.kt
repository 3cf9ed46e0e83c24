package cn.ralrivel.dmp.lyric.local.callback

import cn.ralrivel.dmp.lyric.local.model.LocalMatchResult
import cn.ralrivel.dmp.lyric.local.model.LocalMatchSummary
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo

/**
 * Simple callback that only tracks progress
 * Einfacher Callback, der nur den Fortschritt verfolgt
 */
abstract class SimpleLocalMatchCallback : LocalMatchCallback {
    /**
     * These are declared abstract again so subclasses must handle progress, per-song and
     * completion events. The other callbacks keep their empty defaults.
     */
    abstract override fun onProgress(
        current: Int,
        total: Int,
        songInfo: LocalSongInfo,
        message: String
    )

    abstract override fun onSongComplete(result: LocalMatchResult)

    abstract override fun onComplete(summary: LocalMatchSummary)
}
