/*
 * Sends song, album and song-list searches to several lyric providers in parallel, merges the
 * results, and scores candidates to pick the closest song or album. Each search method starts one
 * async task per requested source on the IO dispatcher and joins them with awaitAll. A source that
 * throws is logged and counts as an empty list. searchAndMatch builds a keyword, merges results
 * through searchSongs and ranks them with findBestMatch; searchAndMatchWithLyrics then sends the
 * winner to getLyrics by its source. searchAndMatchAlbum follows the same path through
 * searchAlbums and findBestAlbumMatch, and the service keeps no state beyond the injected
 * repositories.
 */
package cn.ralrivel.dmp.lyric.search

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository
import cn.ralrivel.dmp.lyric.api.repository.LrclibRepository
import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository
import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.model.SongListInfo
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * One instance per injector. Every method routes to a repository by LyricsSource, so a source with
 * no branch adds nothing to a search.
 */
@Singleton
class UnifiedAudioSearchService @Inject constructor(
    private val kugouRepository: KugouRepository,
    private val neteaseRepository: NeteaseRepository,
    private val qqMusicRepository: QQMusicRepository,
    private val lrclibRepository: LrclibRepository,
) {
    /**
     * The default sources are every LyricsSource except LOCAL. awaitAll keeps the order of the
     * sources list, so the merged list groups results source by source in that order. page and
     * pageSize go to each provider unchanged.
     */
    suspend fun searchSongs(
        keyword: String,
        sources: List<LyricsSource> = LyricsSource.entries.filter { it != LyricsSource.LOCAL },
        page: Int = 1,
        pageSize: Int = 20,
    ): List<SongInfo> = withContext(Dispatchers.IO) {
        sources.map { source ->
            async {
                // The try sits inside each async block so one provider's exception is caught there
                // and does not leave the coroutine; the other sources' results still arrive.
                try {
                    when (source) {
                        LyricsSource.KUGOU -> kugouRepository.searchSongs(keyword, page, pageSize)
                        LyricsSource.NETEASE -> neteaseRepository.searchSongs(keyword, page, pageSize)
                        LyricsSource.QQ_MUSIC -> qqMusicRepository.searchSongs(keyword, page, pageSize)
                        LyricsSource.LRCLIB -> lrclibRepository.searchSongs(keyword, page, pageSize)
                        else -> emptyList()
                    }
                } catch (e: Exception) {
                    Timber.w(e, "[UnifiedSearch]: Failed to search ${source.name}: $keyword")
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    suspend fun searchAndMatch(
        title: String,
        artist: String? = null,
        duration: Long? = null,
        album: String? = null,
        sources: List<LyricsSource> = listOf(
            LyricsSource.KUGOU,
            LyricsSource.NETEASE,
            LyricsSource.QQ_MUSIC,
            LyricsSource.LRCLIB
        )
    ): SongInfo? {
        // A blank title returns null before any network request is made.
        if (title.isBlank()) return null
        // For example, title "Hello" and artist "Adele" give "Hello Adele"; a null or blank artist
        // leaves just the title.
        val keyword = buildString {
            append(title)
            if (!artist.isNullOrBlank()) {
                append(" ").append(artist)
            }
        }
        Timber.d("[UnifiedSearch]: Searching with keyword: $keyword")
        val results = searchSongs(keyword, sources)
        Timber.d("[UnifiedSearch]: Found ${results.size} songs from all sources")
        if (results.isEmpty()) return null
        // results is non-empty here, but findBestMatch can still return null if every candidate
        // scores exactly zero.
        return findBestMatch(results, title, artist, duration)
    }

    /**
     * Returns (null, null) when no song matches and (song, null) when the lyrics lookup throws, so
     * a found song is never lost to a lyrics failure.
     */
    suspend fun searchAndMatchWithLyrics(
        title: String,
        artist: String? = null,
        duration: Long? = null,
        album: String? = null,
        sources: List<LyricsSource> = listOf(
            LyricsSource.KUGOU,
            LyricsSource.NETEASE,
            LyricsSource.QQ_MUSIC,
            LyricsSource.LRCLIB
        )
    ): Pair<SongInfo?, MultiLyricsData?> {
        val bestMatch = searchAndMatch(title, artist, duration, album, sources)
        if (bestMatch == null) {
            Timber.d("[UnifiedSearch]: No matching song found")
            return null to null
        }
        val lyrics = try {
            getLyrics(bestMatch)
        } catch (e: Exception) {
            Timber.w(e, "[UnifiedSearch]: Failed to get lyrics for song: ${bestMatch.title}")
            null
        }
        return bestMatch to lyrics
    }

    /**
     * Runs on the caller's dispatcher, not IO. Any source without a branch, such as LOCAL, throws
     * UnsupportedOperationException, which only searchAndMatchWithLyrics catches.
     */
    suspend fun getLyrics(songInfo: SongInfo): MultiLyricsData? {
        Timber.d("[UnifiedSearch]: Getting lyrics for: ${songInfo.title} from ${songInfo.source}")
        return when (songInfo.source) {
            LyricsSource.KUGOU -> kugouRepository.getLyrics(songInfo)
            LyricsSource.NETEASE -> neteaseRepository.getLyrics(songInfo)
            LyricsSource.QQ_MUSIC -> qqMusicRepository.getLyrics(songInfo)
            LyricsSource.LRCLIB -> lrclibRepository.getLyrics(songInfo)
            else -> throw UnsupportedOperationException("Unsupported source: ${songInfo.source}")
        }
    }

    /**
     * LRCLIB is not in the default list and has no branch, so it never adds albums. The QQ
     * repository returns a wrapper whose items are unpacked.
     */
    suspend fun searchAlbums(
        keyword: String,
        sources: List<LyricsSource> = listOf(
            LyricsSource.KUGOU,
            LyricsSource.NETEASE,
            LyricsSource.QQ_MUSIC
        ),
        page: Int = 1,
        pageSize: Int = 20,
    ): List<SongListInfo> = withContext(Dispatchers.IO) {
        sources.map { source ->
            async {
                try {
                    when (source) {
                        LyricsSource.KUGOU -> kugouRepository.searchAlbums(keyword, page, pageSize)
                        LyricsSource.NETEASE -> neteaseRepository.searchAlbums(keyword, page, pageSize)
                        LyricsSource.QQ_MUSIC -> qqMusicRepository.searchAlbums(keyword, page, pageSize).items
                        else -> emptyList()
                    }
                } catch (e: Exception) {
                    Timber.w(e, "[UnifiedSearch]: Failed to search albums from ${source.name}: $keyword")
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    /**
     * Exceptions from the repository reach the caller. Sources other than the three listed give an
     * empty list.
     */
    suspend fun getAlbumSongs(songListInfo: SongListInfo): List<SongInfo> {
        Timber.d("[UnifiedSearch]: Getting songs from album: ${songListInfo.title}")
        return when (songListInfo.source) {
            LyricsSource.KUGOU -> kugouRepository.getSongList(songListInfo).items
            LyricsSource.NETEASE -> neteaseRepository.getSongList(songListInfo).items
            LyricsSource.QQ_MUSIC -> qqMusicRepository.getSongList(songListInfo).items
            else -> emptyList()
        }
    }

    /**
     * Uses the artist name as an album keyword across the default album sources. It returns the
     * image URL of the first album that has a non-empty one, so KUGOU results win over NETEASE and
     * QQ_MUSIC when several have covers.
     */
    suspend fun searchArtistCover(artist: String): String? {
        if (artist.isBlank()) return null
        Timber.d("[UnifiedSearch]: Searching artist cover for: $artist")
        val albums = searchAlbums(artist)
        Timber.d("[UnifiedSearch]: Found ${albums.size} albums for artist: $artist")
        if (albums.isEmpty()) return null
        val albumWithCover = albums.firstOrNull { !it.imgurl.isNullOrEmpty() }
        val coverUrl = albumWithCover?.imgurl
        Timber.d("[UnifiedSearch]: Artist cover URL: $coverUrl")
        return coverUrl
    }

    suspend fun searchAndMatchAlbum(
        albumName: String,
        artist: String? = null
    ): SongListInfo? {
        if (albumName.isBlank()) return null
        
        val keyword = buildString {
            append(albumName)
            if (!artist.isNullOrBlank()) {
                append(" ").append(artist)
            }
        }
        
        Timber.d("[UnifiedSearch]: Searching album with keyword: $keyword")
        val results = searchAlbums(keyword)
        Timber.d("[UnifiedSearch]: Found ${results.size} albums from all sources")
        if (results.isEmpty()) return null
        
        // Ranks the merged albums against the bare album name and artist, not the combined
        // keyword.
        return findBestAlbumMatch(results, albumName, artist)
    }

    /**
     * Only NETEASE and QQ_MUSIC have branches; any other source contributes an empty list.
     */
    suspend fun searchSongLists(
        keyword: String,
        sources: List<LyricsSource> = listOf(LyricsSource.NETEASE, LyricsSource.QQ_MUSIC),
        page: Int = 1,
        pageSize: Int = 20,
    ): List<SongListInfo> = withContext(Dispatchers.IO) {
        sources.map { source ->
            async {
                try {
                    when (source) {
                        LyricsSource.NETEASE -> neteaseRepository.searchSongList(keyword, page, pageSize)
                        LyricsSource.QQ_MUSIC -> qqMusicRepository.searchSongLists(keyword, page, pageSize).items
                        else -> emptyList()
                    }
                } catch (e: Exception) {
                    Timber.w(e, "[UnifiedSearch]: Failed to search song lists from ${source.name}: $keyword")
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    companion object {
        /**
         * Weights are title 0.6 and artist 0.4. An exact title with no target artist scores 0.6 +
         * 0.4 = 1.0. If a target artist is given but the album has no author, the artist part gets
         * a neutral 0.5 × 0.4 = 0.2.
         */
        private fun findBestAlbumMatch(
            albums: List<SongListInfo>,
            targetAlbum: String,
            targetArtist: String?
        ): SongListInfo? {
            val scoredAlbums = albums.map { album ->
                val normalizedTitle = album.title.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()
                val normalizedTarget = targetAlbum.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()

                val titleScore = when {
                    normalizedTitle == normalizedTarget -> 1.0
                    // Containment in either direction scores 0.8, so "abbeyroad" against
                    // "abbeyroadlive" gets 0.8 × 0.6 = 0.48.
                    normalizedTitle.contains(normalizedTarget) || normalizedTarget.contains(normalizedTitle) -> 0.8
                    else -> levenshteinSimilarity(normalizedTitle, normalizedTarget)
                } * 0.6
                val artistScore = if (!targetArtist.isNullOrBlank() && !album.author.isNullOrBlank()) {
                    stringSimilarity(album.author, targetArtist) * 0.4
                } else if (!targetArtist.isNullOrBlank()) {
                    0.5 * 0.4
                } else {
                    0.4
                }
                val totalScore = titleScore + artistScore
                album to totalScore
            }.filter { it.second > 0.0 }
            
            if (scoredAlbums.isEmpty()) {
                Timber.d("[UnifiedSearch]: No albums with positive match score")
                return null
            }
            
            // sortedByDescending is stable, so on a tie the candidate earlier in the merged list
            // wins, meaning the one from the earlier source.
            val bestMatch = scoredAlbums
                .sortedByDescending { it.second }
                .first()
            
            Timber.d("[UnifiedSearch]: Best album match: ${bestMatch.first.title} by ${bestMatch.first.author} (score: ${bestMatch.second})")
            return bestMatch.first
        }

        /**
         * Weights are title 0.5, duration 0.3 and artist 0.2. With no target duration or artist,
         * those parts give full points to every candidate, so only the title decides the ranking.
         */
        private fun findBestMatch(
            results: List<SongInfo>,
            targetTitle: String,
            targetArtist: String?,
            targetDuration: Long?
        ): SongInfo? {
            val scoredResults = results.map { song ->
                val normalizedTitle = song.title.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()
                val normalizedTarget = targetTitle.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()
                
                val titleScore = when {
                    normalizedTitle == normalizedTarget -> 1.0
                    normalizedTitle.contains(normalizedTarget) || normalizedTarget.contains(normalizedTitle) -> 0.8
                    else -> levenshteinSimilarity(normalizedTitle, normalizedTarget)
                } * 0.5
                
                // song.duration and targetDuration must share a unit. A diff of 1500 gives 1 − 0.5
                // × 0.3 = 0.85, then × 0.3 = 0.255. A diff of 3000 gives 0.7, a diff of 10000
                // gives min(0.7, 0.667) = 0.667, a diff of 20000 gives 0.333, and 30000 or more
                // gives 0.
                val durationScore = if (targetDuration != null && targetDuration > 0) {
                    val songDuration = song.duration
                    // A candidate with no positive duration gets the neutral 0.5 × 0.3 = 0.15.
                    // That ranks it below close durations and above ones more than 15000 apart.
                    if (songDuration > 0 && targetDuration > 0) {
                        val diff = abs(songDuration - targetDuration)
                        when {
                            diff == 0L -> 1.0
                            diff <= 3000 -> 1.0 - (diff.toDouble() / 3000) * 0.3
                            diff >= 30000 -> 0.0
                            else -> minOf(0.7, max(0.0, 1.0 - (diff / 30000.0)))
                        }
                    } else {
                        0.5
                    } * 0.3
                } else {
                    0.3
                }
                
                val artistScore = if (!targetArtist.isNullOrBlank()) {
                    // The song's artist must not be null here, because it goes straight into
                    // stringSimilarity.
                    stringSimilarity(song.artist, targetArtist) * 0.2
                } else {
                    0.2
                }
                
                val totalScore = titleScore + durationScore + artistScore
                song to totalScore
            }.filter { it.second > 0.0 }

            if (scoredResults.isEmpty()) {
                Timber.d("[UnifiedSearch]: No songs with positive match score")
                return null
            }

            val bestMatch = scoredResults
                .sortedByDescending { it.second }
                .first()

            Timber.d("[UnifiedSearch]: Best match: ${bestMatch.first.title} by ${bestMatch.first.artist} (score: ${bestMatch.second})")
            return bestMatch.first
        }

        /**
         * Tiers are 1.0 for equal normalized strings, 0.8 for containment, 0.9 for an equal artist
         * part, 0.7 for a part containing another, and otherwise edit-distance similarity.
         * Containment is checked before the part split, so a whole-string containment returns 0.8
         * even where a part match would give 0.9.
         */
        private fun stringSimilarity(s1: String, s2: String): Double {
            val normalizedS1 = s1.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()
            val normalizedS2 = s2.lowercase().replace(Regex("[\\s\\-_\\(\\)\\[\\]【】（）]"), "").trim()
            
            if (normalizedS1 == normalizedS2) return 1.0
            
            if (normalizedS1.contains(normalizedS2) || normalizedS2.contains(normalizedS1)) {
                return 0.8
            }
            
            // Whitespace has already been stripped, so "A & B" is split as "a&b" into "a" and "b".
            // The separators are the ASCII comma, the ideographic comma, slash, backslash and
            // ampersand.
            val parts1 = normalizedS1.split(Regex("[,、/\\\\&]+")).map { it.trim() }
            val parts2 = normalizedS2.split(Regex("[,、/\\\\&]+")).map { it.trim() }
            
            // The first pair in loop order that matches decides the score. For "a&b" against
            // "b&c", the pair ("b", "b") returns 0.9.
            for (p1 in parts1) {
                for (p2 in parts2) {
                    if (p1 == p2) return 0.9
                    if (p1.contains(p2) || p2.contains(p1)) return 0.7
                }
            }
            
            return levenshteinSimilarity(normalizedS1, normalizedS2)
        }

        /**
         * Computes 1 − editDistance / longerLength, which falls between 0 and 1. For example,
         * "kitten" against "sitting" has distance 3 and length 7, giving about 0.571. It uses a
         * full (n+1)×(m+1) table, so memory grows with the product of the two lengths.
         */
        internal fun levenshteinSimilarity(s1: String, s2: String): Double {
            // Two empty strings also score 0.0 here; the callers' equality checks return 1.0 for
            // that case before reaching this method.
            if (s1.isEmpty() || s2.isEmpty()) return 0.0
            val maxLength = max(s1.length, s2.length)
            val dp = Array(s1.length + 1) { IntArray(s2.length + 1) }

            // The first column and row hold the cost of turning a prefix into the empty string: i
            // deletions or j insertions.
            for (i in 0..s1.length) dp[i][0] = i
            for (j in 0..s2.length) dp[0][j] = j

            for (i in 1..s1.length) {
                for (j in 1..s2.length) {
                    // Characters are compared as single Char values, that is, UTF-16 units, after
                    // the callers' lowercasing.
                    val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                    dp[i][j] = minOf(
                        dp[i - 1][j] + 1,
                        dp[i][j - 1] + 1,
                        dp[i - 1][j - 1] + cost
                    )
                }
            }

            return 1.0 - (dp[s1.length][s2.length].toDouble() / maxLength)
        }
    }
}
