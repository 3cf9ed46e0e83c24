package cn.ralrivel.dmp.lyric.matcher

import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlin.math.abs
import kotlin.math.max

/**
 * Scores online candidates against a local song, 0..100: the title's similarity scales the rest, which is 55 for
 * being that title, up to 25 for the duration, 15 for the artist and 5 for the album. A field the local song lacks
 * (blank, or duration 0) gives every candidate its full share, so it never changes the ranking.
 */
class LyricsMatcher {

    data class MatchResult(val songInfo: SongInfo, val score: Int)

    /** Candidates reaching [minMatchScore], best first; equal scores keep the candidates' order. */
    fun matchAndSort(
        candidates: List<SongInfo>, title: String, artist: String, album: String, duration: Long, minMatchScore: Int
    ): List<MatchResult> = candidates
        .map { MatchResult(it, score(it, title, artist, album, duration)) }
        .filter { it.score >= minMatchScore }
        .sortedByDescending { it.score }

    fun findBestMatch(
        candidates: List<SongInfo>, title: String, artist: String, album: String, duration: Long, minMatchScore: Int
    ): SongInfo? = matchAndSort(candidates, title, artist, album, duration, minMatchScore).firstOrNull()?.songInfo

    private fun score(song: SongInfo, title: String, artist: String, album: String, duration: Long): Int {
        val durationScore = 25 * when {
            duration <= 0 -> 1.0
            song.duration <= 0 -> 0.5
            else -> max(0.0, 1.0 - max(0L, abs(song.duration - duration) - 1000) / 9000.0)
        }
        val artistScore = 15 * if (artist.isBlank()) 1.0 else artistSimilarity(song.artist, artist)
        val albumScore = 5 * if (album.isBlank()) 1.0 else similarity(song.album, album)
        return (similarity(song.title, title) * (55 + durationScore + artistScore + albumScore)).toInt()
    }

    /** The best pair over the artists each side names ("A, B", "A & B", "A/B"). */
    private fun artistSimilarity(a: String, b: String): Double {
        val split = { s: String -> s.split(Regex("[,，、/&;]+")).map { it.trim() }.filter { it.isNotEmpty() } }
        return split(a).flatMap { x -> split(b).map { y -> similarity(x, y) } }.maxOrNull() ?: 0.0
    }

    private fun similarity(a: String, b: String): Double {
        val x = normalize(a)
        val y = normalize(b)
        return when {
            x.isEmpty() || y.isEmpty() -> 0.0
            x == y -> 1.0
            x.contains(y) || y.contains(x) -> 0.8
            else -> UnifiedAudioSearchService.levenshteinSimilarity(x, y)
        }
    }

    private fun normalize(s: String) = s.lowercase().replace(Regex("[\\s\\-_()\\[\\]【】（）'\"!?.,·]"), "")
}
