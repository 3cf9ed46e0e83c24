/*
 * Finds lyrics for one track by trying sources in a fixed order: an external lyrics file, then
 * lyrics embedded in the audio, then an online search through the parser's search service. The
 * first non-empty result is returned. Any title, artist, duration or album that is missing is
 * filled from the audio file's own metadata before the online search. An empty string means no
 * source produced lyrics or the search failed.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Load LRC task for internal execution
 */
internal class LrcLoadTask(
    private val audioPath: String,
    private val title: String?,
    private val artist: String?,
    private val duration: Long?,
    private val parser: LyricParser,
    private val album: String?) {
    suspend fun load(): String {
        Timber.d("[LRC]: loadLrc - audioPath: $audioPath, title: $title, artist: $artist, duration: $duration")

        // This is checked first, so an external file takes priority over embedded lyrics and over
        // the network.
        val externalLrc = parser.loadLrcFromFileInternal(audioPath, title)
        if (externalLrc.isNotEmpty()) {
            Timber.d("[LRC]: loadLrc - Using external lyrics file")
            return externalLrc
        }

        val embeddedLrc = parser.loadEmbeddedLyricsInternal(audioPath)
        if (embeddedLrc.isNotEmpty()) {
            Timber.d("[LRC]: loadLrc - Using embedded lyrics")
            return embeddedLrc
        }

        var searchTitle = title
        var searchArtist = artist
        var searchDuration = duration
        var searchAlbum = album

        // Metadata is read from the file only when at least one field is missing, and only the
        // blank or null fields are replaced. For example, a title of "Song" with a null artist
        // keeps "Song" and takes the artist from the file.
        if (searchTitle.isNullOrBlank() || searchArtist.isNullOrBlank() || searchDuration == null || searchAlbum.isNullOrBlank()) {
            Timber.d("[LRC]: loadLrc - Extracting missing metadata from audio file")
            val extractedMetadata = parser.extractAudioMetadata(audioPath)
            searchTitle = if (!searchTitle.isNullOrBlank()) searchTitle else extractedMetadata.title
            searchArtist = if (!searchArtist.isNullOrBlank()) searchArtist else extractedMetadata.artist
            // Duration is only checked for null, unlike the strings, so a passed-in value of 0 is
            // kept.
            searchDuration = searchDuration ?: extractedMetadata.duration
            searchAlbum = if (!searchAlbum.isNullOrBlank()) searchAlbum else extractedMetadata.album
            Timber.d("[LRC]: loadLrc - Extracted metadata: title=$searchTitle, artist=$searchArtist, duration=$searchDuration, album=$searchAlbum")
        }

        // Title is the only required search key; artist, duration and album may still be null when
        // searching.
        if (searchTitle.isNullOrBlank()) {
            Timber.d("[LRC]: loadLrc - No lyrics found from any source")
            return ""
        }

        Timber.d("[LRC]: loadLrc - Trying online search for: $searchTitle")
        try {
            val (songInfo, multiLyrics) = parser.audioSearchService.searchAndMatchWithLyrics(
                title = searchTitle!!,
                artist = searchArtist,
                duration = searchDuration,
                album = searchAlbum
            )

            // A match needs both song info and lyrics whose original text is non-empty; anything
            // less falls through to the empty result.
            if (songInfo != null && multiLyrics != null && multiLyrics.original.isNotEmpty()) {
                Timber.d("[LRC]: loadLrc - Found lyrics online from ${songInfo.source}")
                return parser.convertMultiLyricsToLrc(multiLyrics)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine can still be cancelled; other
            // failures are logged and end in an empty string.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "[LRC]: loadLrc - Failed to search online lyrics")
        }

        Timber.d("[LRC]: loadLrc - No lyrics found from any source")
        return ""
    }
}
