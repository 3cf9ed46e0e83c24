/*
 * Exercises the online side of lyrics and covers: each source's song search and lyric fetch,
 * unified search across sources, album and song-list lookup, the lyrics fetcher, cover caching
 * that reaches the media scanner, the parser's online fallback and batch matching of a folder. app
 * comes from the StandInTest base class, and one test registers KugouStandIn with StandInServer to
 * start with a refused registration. Songs are silent MP3s whose title, artist, album and duration
 * are written by jaudiotagger and also registered with Robolectric's media metadata retriever
 * shadow, so both readers see the same values. Assertions pin the ids, titles, stamps and counts
 * each source returns.
 */
package cn.ralrivel.dmp.lyric

import android.media.MediaMetadataRetriever
import android.net.Uri
import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.fileexplorer.model.SortType
import cn.ralrivel.dmp.lyric.api.LyricsApi
import cn.ralrivel.dmp.lyric.local.config.LocalMatchConfig
import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SearchType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.StandInServer
import standin.lyrics.KugouStandIn

class LyricOnlineTest : StandInTest() {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * single throws unless exactly one registered API serves the source.
     */
    private fun api(source: LyricsSource): LyricsApi = app.lyricsApis.single { it.source == source }

    /**
     * Word text is trimmed so sources that keep spaces inside words compare alike.
     */
    private fun words(line: LyricItem) = line.words.map { it.startTime to it.content.trim() }

    /** The first song [source] finds for "quiet morning anna", and its lyrics. */
    private fun searchAndFetch(source: LyricsSource): MultiLyricsData = runBlocking {
        val found = api(source).searchSongs("quiet morning anna")
        // Each source must return exactly one song, id 1001, before its lyrics are fetched.
        assertEquals(listOf("1001" to "Quiet Morning"), found.map { it.id to it.title })
        api(source).getLyrics(found.single())
    }

    /** A silent MP3 whose tags the device reads as [title], [artist], [album] (jaudiotagger and the retriever). */
    private fun song(file: File, title: String, artist: String, album: String = "", duration: Long = 0): File {
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte() }
        file.writeBytes(ByteArray(417 * 20) { frame[it % 417] })
        // Tags the file so jaudiotagger-based code reads the same song the retriever reports.
        AudioFileIO.read(file).apply {
            tagOrCreateAndSetDefault.apply { setField(FieldKey.TITLE, title); setField(FieldKey.ARTIST, artist); if (album.isNotEmpty()) setField(FieldKey.ALBUM, album) }
            commit()
        }
        // Robolectric's retriever returns only metadata registered for this data source, so each
        // key is added by hand, duration as a string.
        val source = DataSource.toDataSource(app, Uri.fromFile(file))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, duration.toString())
        return file
    }

    @Test
    fun kugouKrcWithTranslationAndRomaji() {
        val lyrics = searchAndFetch(LyricsSource.KUGOU)
        assertEquals(listOf(1000L to "Sun", 2000L to "is", 3000L to "rising"), words(lyrics.original[0]))
        assertEquals(listOf("太阳升起", "鸟儿歌唱", "安静的早晨"), lyrics.translation.map { it.content })
        assertEquals(listOf("taiyang", "shengqi"), lyrics.romaji[0].words.map { it.content })
    }

    @Test
    fun neteaseEapiYrcWithTranslationAndRomaji() {
        val lyrics = searchAndFetch(LyricsSource.NETEASE)
        assertEquals(listOf(4505L to "Birds", 5505L to "are", 6505L to "singing"), words(lyrics.original[1]))
        assertEquals(4505L to "鸟儿歌唱", lyrics.translation[1].let { it.startTime to it.content })
        assertEquals("taiyang shengqi", lyrics.romaji[0].content)
    }

    @Test
    fun qqMusicQrcWithTranslationAndRomaji() {
        val lyrics = searchAndFetch(LyricsSource.QQ_MUSIC)
        assertEquals(listOf(8000L to "Quiet", 10000L to "morning"), words(lyrics.original[2]))
        assertEquals(listOf(1000L, 4505L, 8000L), lyrics.translation.map { it.startTime })
        assertEquals("太阳升起", lyrics.translation[0].content)
        assertEquals("taiyang shengqi", lyrics.romaji[0].content.trim())
    }

    @Test
    fun lrclibSyncedLyricsKeepMilliseconds() {
        val lyrics = searchAndFetch(LyricsSource.LRCLIB)
        // 4505 keeps its last 5 ms rather than rounding to hundredths.
        assertEquals(listOf(1000L, 4505L, 8000L), lyrics.original.map { it.startTime })
        assertEquals("Birds are singing", lyrics.original[1].content)
    }

    @Test
    fun unifiedSearchPicksTheBestMatchAcrossSources() = runBlocking {
        val service = app.unifiedAudioSearchService
        // The expected count is written as four times two.
        assertEquals(4 * 2, service.searchSongs("quiet morning").size)
        // The best match across sources must be id 1001 by the queried artist, and its lyrics come
        // back with it.
        val (best, lyrics) = service.searchAndMatchWithLyrics("Quiet Morning", "Anna Cellist", 180_000)
        assertEquals("1001" to "Anna Cellist", best!!.id to best.artist)
        assertEquals("Sun is rising", lyrics!!.original.first().content)
    }

    @Test
    fun albumAndSongListSongs() = runBlocking {
        val service = app.unifiedAudioSearchService
        val albums = service.searchAlbums("night trains")
        // Albums come from three sources, and each lists the same three songs.
        assertEquals(setOf(LyricsSource.KUGOU, LyricsSource.NETEASE, LyricsSource.QQ_MUSIC), albums.map { it.source }.toSet())
        albums.forEach { album ->
            assertEquals(listOf("Quiet Morning", "Test Pattern", "Last Train"), service.getAlbumSongs(album).map { it.title })
        }
        val lists = service.searchSongLists("calm strings")
        // Only two sources return song lists, in this order.
        assertEquals(listOf(LyricsSource.NETEASE, LyricsSource.QQ_MUSIC), lists.map { it.source })
        lists.forEach { list -> assertEquals(listOf("Quiet Morning", "Evening Bow"), api(list.source).getSongList(list).items.map { it.title }) }
    }

    @Test
    fun neteaseListSearchesGiveTheReplysTotals() = runBlocking {
        // "i" is in both albums and both song lists; one a page
        for (type in listOf(SearchType.ALBUM, SearchType.SONGLIST)) {
            val page = api(LyricsSource.NETEASE).search("i", type, 1, 1)
            // One item per page while the total still reports both hits.
            assertEquals(1 to 2, page.items.size to page.pageInfo.totalResults)
        }
    }

    @Test
    fun kugouRegistersAgainAfterARefusedRegistration() = runBlocking {
        // Set up so the first Kugou registration is refused.
        StandInServer.register(KugouStandIn(refusedRegistrations = 1), *KugouStandIn.HOSTS)
        val kugou = api(LyricsSource.KUGOU)
        val album = kugou.searchSongLists("night trains", SearchType.ALBUM).single()
        // The first lookup meets the refusal and returns no songs.
        assertTrue(kugou.getSongList(album).items.isEmpty())
        // The second lookup must register again and then list the album's songs.
        assertEquals(listOf("Quiet Morning", "Test Pattern", "Last Train"), kugou.getSongList(album).items.map { it.title })
    }

    @Test
    fun fetcherSearchesFetchesAndChecksSources() = runBlocking {
        val fetcher = app.lyricsFetcher
        // Every remote source reports available.
        assertEquals(listOf(LyricsSource.KUGOU, LyricsSource.NETEASE, LyricsSource.QQ_MUSIC, LyricsSource.LRCLIB).associateWith { true },
            fetcher.checkAllSourcesAvailability())
        assertEquals(listOf("Last Train"), fetcher.searchSongs(LyricsSource.QQ_MUSIC, "last train").map { it.title })
        val lyrics = fetcher.fetchLyrics("Last Train", "Kaito Blue", duration = 240_000)!!
        assertEquals("夜の電車", lyrics.original.first().content)
        // LOCAL is never reported as an online source.
        assertFalse(fetcher.isSourceAvailable(LyricsSource.LOCAL))
    }

    @Test
    fun coverIsFoundCachedAndReachesTheScanner() {
        val folder = tmp.newFolder("Morning Suites")
        song(File(folder, "Quiet Morning.mp3"), "Quiet Morning", "Anna Cellist", "Morning Suites")
        // The folder is scanned first so its single entry exists before any cover is cached.
        app.mediaFileScanner.loadFiles(folder.path, SortType.NAME_ASC, true)
        await { app.mediaFileScanner.currentFiles.value.singleOrNull()?.takeIf { it.isParsed } }
        // Searching caches the cover and returns its path; the cache must then give the same path
        // for the same album and artist.
        val path = runBlocking { app.albumCoverManager.searchAndCacheCover("Morning Suites", "Anna Cellist") }!!
        assertTrue(File(path).length() > 0 && app.coverCacheManager.getAlbumCover("Morning Suites", "Anna Cellist")!!.absolutePath == path)
        // The scanner's entry must pick up the newly cached cover without another load.
        await { app.mediaFileScanner.currentFiles.value.single().coverPath?.takeIf { it == path } }
        val artistCover = runBlocking { app.albumCoverManager.searchAndCacheArtistCover("Kaito Blue") }!!
        // Artist covers are cached under the artist and returned by getArtistCover.
        assertEquals(app.coverCacheManager.getArtistCover("Kaito Blue")!!.absolutePath, artistCover)
    }

    @Test
    fun parserFallsBackToOnlineLyrics() = runBlocking {
        val file = song(File(tmp.newFolder("untitled"), "track01.mp3"), "Last Train", "Kaito Blue")
        // an empty lyric file beside the song doesn't stop the search
        File(file.parentFile, "track01.lrc").writeText("")
        // No usable local lyrics, so loadLrc falls back to an online search on the song's tags.
        val lrc = app.lyricParser.loadLrc(file.absolutePath)!!
        assertTrue(lrc.contains("[00:01.50]夜の電車"))
    }

    @Test
    fun batchMatchSavesLyricsBesideItsSongs() {
        val folder = tmp.newFolder("batch")
        song(File(folder, "a.mp3"), "Quiet Morning", "Anna Cellist", "Morning Suites", 180_000)
        song(File(folder, "b.mp3"), "Last Train", "Kaito Blue", "Night Trains", 240_000)
        // An unknown song with no duration, which no source should match.
        song(File(folder, "c.mp3"), "Unknown Tune", "Nobody")
        val engine = LocalMatchEngine(app, app.lyricsFetcher, LocalMatchConfig())
        // The match runs on the IO dispatcher so await can keep polling the test thread until it
        // completes.
        val run = GlobalScope.async(Dispatchers.IO) { engine.scanAndMatch(folder) }
        @Suppress("OPT_IN_USAGE")
        val summary = await { if (run.isCompleted) run.getCompleted() else null }
        // Two songs matched, none skipped and the unknown one failed.
        assertEquals(listOf(2, 0, 1), listOf(summary.successCount, summary.skipCount, summary.failCount))
        // The default config writes each LRC beside its song, named after the song file.
        assertTrue(File(folder, "a.lrc").readText().contains("[00:01.00]Sun is rising"))
        assertTrue(File(folder, "b.lrc").readText().contains("[00:01.50]夜の電車"))
        assertFalse(File(folder, "c.lrc").exists())
    }
}
