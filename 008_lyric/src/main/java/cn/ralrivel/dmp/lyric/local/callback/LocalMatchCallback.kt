package cn.ralrivel.dmp.lyric.local.callback

import cn.ralrivel.dmp.lyric.local.model.LocalMatchResult
import cn.ralrivel.dmp.lyric.local.model.LocalMatchSummary
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo

/**
 * Interface for local lyric matching progress callbacks
 * Interface für Fortschritts-Callbacks beim lokalen Lyrics-Matching
 */
interface LocalMatchCallback {
    /**
     * Called when the matching operation starts
     * Wird aufgerufen, wenn die Matching-Operation startet
     *
     * @param totalCount Total number of songs to process
     */
    fun onStart(totalCount: Int) {}

    /**
     * Called with progress updates
     * Wird mit Fortschrittsupdates aufgerufen
     *
     * @param current Current song index
     * @param total Total number of songs
     * @param songInfo Information about the current song
     * @param message Status message
     */
    fun onProgress(
        current: Int,
        total: Int,
        songInfo: LocalSongInfo,
        message: String
    ) {}

    /**
     * Called when a single song matching is complete
     * Wird aufgerufen, wenn das Matching eines einzelnen Songs abgeschlossen ist
     *
     * @param result The match result for this song
     */
    fun onSongComplete(result: LocalMatchResult) {}

    /**
     * Called when all songs have been processed
     * Wird aufgerufen, wenn alle Songs verarbeitet wurden
     *
     * @param summary Summary of all results
     */
    fun onComplete(summary: LocalMatchSummary) {}

    /**
     * Called when the operation is cancelled
     * Wird aufgerufen, wenn die Operation abgebrochen wird
     */
    fun onCancelled() {}

    /**
     * Called when an error occurs
     * Wird aufgerufen, wenn ein Fehler auftritt
     *
     * @param error The error that occurred
     */
    fun onError(error: Throwable) {}

    /**
     * Check if the operation should be cancelled
     * Prüft, ob die Operation abgebrochen werden soll
     *
     * @return true if cancelled, false otherwise
     */
    fun isCancelled(): Boolean = false
}
