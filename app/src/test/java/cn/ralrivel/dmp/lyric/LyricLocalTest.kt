/*
 * Checks lyric handling that needs no network: parsing LRC, QRC, KRC and YRC text into timed lines
 * and words, finding a lyric file beside a song or lyrics in its tags, ranking search candidates,
 * and writing lyrics in each output format and save mode through LyricsSaver, then reading them
 * back. Fixtures are a silent MP3 in a temporary folder, one MultiLyricsData with word timings and
 * a translation, and the SongInfo it was matched to. Save tests check both the path LyricsSaver
 * returns and the file's contents, and several parse the saved text again so writer and parser
 * must agree. The last two tests render lyrics in a Robolectric activity and count semantics nodes
 * by text to tell which line is highlighted.
 */
package cn.ralrivel.dmp.lyric

import android.app.Activity
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.clickableShowing
import cn.ralrivel.dmp.semanticsRoot
import cn.ralrivel.dmp.subtree
import cn.ralrivel.dmp.text
import cn.ralrivel.dmp.example.ComponentsExampleActivity
import cn.ralrivel.dmp.lyric.local.config.FileNameMode
import cn.ralrivel.dmp.lyric.local.config.LocalMatchConfig
import cn.ralrivel.dmp.lyric.local.config.LyricType
import cn.ralrivel.dmp.lyric.local.config.LyricsOutputFormat
import cn.ralrivel.dmp.lyric.local.config.SaveMode
import cn.ralrivel.dmp.lyric.local.config.SaveToTagMode
import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.extractor.EmbeddedLyricsExtractor
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.local.saver.LyricsSaver
import cn.ralrivel.dmp.lyric.matcher.LyricsMatcher
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.parser.KrcParsingStrategy
import cn.ralrivel.dmp.lyric.ui.LyricComponent
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LyricLocalTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Read on each access so it is always the application Robolectric built for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication
    /**
     * Taken from the application on each use, so parsing runs through the app's own parser.
     */
    private val parser get() = app.lyricParser

    /** A silent MP3 (MPEG-1 layer III frames), with a lyrics tag when [lyrics] is given. */
    private fun mp3(file: File, lyrics: String? = null): File {
        // A 417-byte frame with its first three bytes set, repeated 20 times into 8340 bytes of
        // audio that jaudiotagger can open.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte() }
        file.writeBytes(ByteArray(417 * 20) { frame[it % 417] })
        // Only given lyrics are written into the tag; without them the file has no embedded
        // lyrics, which the Bare.mp3 check relies on.
        if (lyrics != null) AudioFileIO.read(file).apply { tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, lyrics); commit() }
        return file
    }

    /**
     * Start time and text of each word, enough to check timings without comparing whole objects.
     */
    private fun words(line: LyricItem) = line.words.map { it.startTime to it.content }

    /** A song's lyrics with word timings (the second line's first word starts after its line) and a translation. */
    private val lyrics = MultiLyricsData(
        original = listOf(
            LyricItem(1000, 4000, "Hello world", listOf(LyricWord(1000, 1500, "Hello "), LyricWord(1500, 4000, "world"))),
            LyricItem(4000, 6000, "Bye", listOf(LyricWord(4200, 6000, "Bye")))
        ),
        translation = listOf(LyricItem(1000, 4000, "你好世界"))
    )
    /**
     * The search result the lyrics came from; the saver takes its title for the LRC [ti:] header,
     * as the loadLrcFromFile check expects.
     */
    private val matched = SongInfo("1", "Morning", "Anna", "Album", 10_000, LyricsSource.QQ_MUSIC)
    /**
     * Saving both types puts the translation under or beside each original line in every format.
     */
    private val withTranslation = listOf(LyricType.ORIGINAL, LyricType.TRANSLATION)

    /**
     * The audio file is always Track.mp3, so file-name-based outputs come out as Track.lrc,
     * Track.srt and so on.
     */
    private fun localSong(folder: File) = LocalSongInfo(mp3(File(folder, "Track.mp3")), "Morning", "Anna", "Album", 10_000)

    /** The root semantics node of [activity]'s composition. */
    private fun root(activity: Activity) = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).semanticsRoot()

    /**
     * Counts every node in the tree whose text equals line; a highlighted line with word timings
     * shows up twice.
     */
    private fun count(activity: Activity, line: String) = root(activity).subtree().count { it.text == line }

    @Test
    fun parsesLrcQrcKrcAndYrcIntoTimedLines() {
        // offset:500 is added to every stamp, and a line with two stamps becomes two lines.
        val lrc = parser.parseWithTags("[ti:Song]\n[offset:500]\n[00:01.00][00:10.5]Chorus\n[00:05.00]<00:00.00>Hel<00:00.40>lo")
        assertEquals("Song", lrc.first["title"])
        // Traced: 00:01.00 + 500 = 1500, 00:10.5 + 500 = 11000 and 00:05.00 + 500 = 5500, and
        // lines come out sorted by start time.
        assertEquals(listOf(1500L to "Chorus", 5500L to "Hello", 11000L to "Chorus"), lrc.second.map { it.startTime to it.content })
        // Word tags count from the line's start: 5500 + 0 = 5500 and 5500 + 400 = 5900.
        assertEquals(listOf(5500L to "Hel", 5900L to "lo"), words(lrc.second[1]))
        // In QRC each word carries its absolute start and length, so the words start at 1000 and
        // 1500.
        val qrc = parser.parse("[1000,2000]Hel(1000,500)lo(1500,500)\n[3000,1000]World(3000,1000)")
        assertEquals(listOf(1000L to "Hel", 1500L to "lo"), words(qrc[0]))
        // In KRC word times are offsets within the line: 1000 + 0 and 1000 + 500.
        val krc = parser.parse("[ar:A]\n[ti:T]\n[1000,2000]<0,500,0>Hel<500,500,0>lo\n[3000,1000]<0,1000,0>World")
        assertEquals(listOf("Hello", "World"), krc.map { it.content })
        assertEquals(listOf(1000L to "Hel", 1500L to "lo"), words(krc[0]))
        // a translation or romaji word with a comma in its quoted string stays whole
        val language = Base64.getEncoder().encodeToString("""{"content":[{"type":0,"lyricContent":[["a,","b"]]},{"type":1,"lyricContent":[["Hi, there"]]}]}""".toByteArray())
        // The type 1 entry ends up in the second element and the type 0 entry in the third.
        val (_, krcParts) = KrcParsingStrategy().parseMultiLanguage("[language:$language]\n[1000,2000]<0,500,0>Hel<500,500,0>lo")
        assertEquals("Hi, there" to listOf("a,", "b"), krcParts.second.single().content to krcParts.third.single().words.map { it.content })
        // The leading JSON credits line yields no lyric line, leaving only the timed line.
        val yrc = parser.parse("{\"t\":0,\"c\":[{\"tx\":\"credits\"}]}\n[2000,1000](2000,400,0)Wor(2400,600,0)ld")
        assertEquals("World", yrc.single().content)
        assertEquals(listOf(2000L to "Wor", 2400L to "ld"), words(yrc.single()))
    }

    @Test
    fun aTimedBlankLineIsALine() {
        // An empty stamped line is kept as a line of its own rather than dropped.
        val lines = parser.parse("[00:01.00]One\n[00:03.00]\n[00:05.00]Two")
        assertEquals(listOf(1000L to "One", 3000L to "", 5000L to "Two"), lines.map { it.startTime to it.content })
        // The first line ends where the blank line starts, so the blank marks a gap.
        assertEquals(3000L, lines.first().endTime)
    }

    @Test
    fun findsLocalLyricsByFuzzyNameAndReadsEmbeddedLyrics() = runBlocking {
        val folder = tmp.newFolder("album")
        val song = mp3(File(folder, "01 - Anna Cellist - Quiet Morning.mp3"))
        // The file starts with a byte order mark that the returned text must not keep.
        File(folder, "Quiet Morning.lrc").writeText("\uFEFF[00:01.00]Morning line")
        File(folder, "Other Song.lrc").writeText("[00:01.00]Wrong")
        // With the title given, the song file's track number and artist prefix don't stop Quiet
        // Morning.lrc from matching, and Other Song.lrc is passed over.
        assertEquals("[00:01.00]Morning line", parser.loadLrcFromFile(song.absolutePath, "Quiet Morning"))
        val tagged = mp3(File(folder, "Night.mp3"), "[00:02.00]Tagged line")
        // The song has no lyric file beside it, so loadLyrics must return the tag's text.
        assertEquals("[00:02.00]Tagged line", parser.loadLyrics(tagged.absolutePath, "Night"))
        assertNull(parser.loadEmbeddedLyrics(mp3(File(tmp.newFolder("bare"), "Bare.mp3")).absolutePath))
    }

    @Test
    fun matcherRanksByTitleDurationAndArtist() {
        val song = { id: String, title: String, artist: String, duration: Long -> SongInfo(id, title, artist, "", duration, LyricsSource.NETEASE) }
        val candidates = listOf(
            song("cover", "Quiet Morning", "Someone Else", 200_000),
            song("exact", "Quiet Morning", "Anna Cellist", 181_000),
            song("long", "Quiet Morning (Live)", "Anna Cellist", 240_000),
            song("other", "Loud Evening", "Anna Cellist", 180_000)
        )
        // 180000 ms is the target: exact is 1 s off with the right artist, cover is 20 s off with
        // another artist, long has a longer title and is 60 s off, and other's title doesn't
        // match, so it is left out.
        val ranked = LyricsMatcher().matchAndSort(candidates, "Quiet Morning", "Anna Cellist", "", 180_000, 60)
        assertEquals(listOf("exact", "cover", "long"), ranked.map { it.songInfo.id })
        assertTrue(ranked.first().score >= 95)
        // No candidate fits the query, so no best match comes back.
        assertNull(LyricsMatcher().findBestMatch(candidates, "Something", "Nobody", "", 0, 60))
    }

    @Test
    fun savesEachFormatWithTranslationInEachSaveMode() {
        // Album inside music gives the mirror mode a parent folder to write its sibling folder
        // into.
        val folder = tmp.newFolder("music", "Album")
        val local = localSong(folder)
        val saver = LyricsSaver(app)
        val save = { format: LyricsOutputFormat, mode: SaveMode ->
            val config = LocalMatchConfig(outputFormat = format, saveMode = mode, customSaveFolder = tmp.root, lyricTypes = withTranslation)
            saver.save(lyrics, local, matched, config).lyricsFile!!
        }
        // Same-folder mode writes beside the song with the song file's base name.
        val lrc = save(LyricsOutputFormat.LRC_LINE, SaveMode.SAME_FOLDER)
        assertEquals(File(folder, "Track.lrc"), lrc)
        // In line LRC the translation follows its original under the same stamp.
        assertTrue(lrc.readText().contains("[00:01.00]Hello world\n[00:01.00]你好世界\n[00:04.00]Bye"))
        val enhanced = save(LyricsOutputFormat.ENHANCED_LRC, SaveMode.MIRROR_FOLDER)
        // Mirror mode writes into a sibling folder named after the song's folder plus _lyrics.
        assertEquals(File(folder.parentFile, "Album_lyrics/Track.lrc"), enhanced)
        // Enhanced LRC keeps word timings that the parser reads back.
        assertEquals(listOf(1000L to "Hello ", 1500L to "world"), words(parser.parse(enhanced.readText()).first()))
        val srt = save(LyricsOutputFormat.SRT, SaveMode.CUSTOM_FOLDER)
        // Custom mode writes into customSaveFolder.
        assertEquals(File(tmp.root, "Track.srt"), srt)
        // An SRT cue holds the original and its translation on consecutive lines, with
        // comma-separated milliseconds.
        assertTrue(srt.readText().startsWith("1\n00:00:01,000 --> 00:00:04,000\nHello world\n你好世界\n"))
        val ass = save(LyricsOutputFormat.ASS, SaveMode.SAME_FOLDER).readText()
        // ASS puts the translation in the same dialogue line, after a \N break.
        assertTrue(ass.contains("Dialogue: 0,0:00:01.00,0:00:04.00,Default,Hello world\\N你好世界"))
        // into the song's tags only
        val tagOnly = LocalMatchConfig(saveToTagMode = SaveToTagMode.ONLY_TAG, outputFormat = LyricsOutputFormat.LRC_LINE)
        val result = saver.save(lyrics, local, matched, tagOnly)
        // Tag-only mode writes no lyrics file and reports the tag as saved.
        assertTrue(result.tagSaved && result.lyricsFile == null)
        // The tag holds the last line, so the whole set was written.
        assertTrue(EmbeddedLyricsExtractor().extractLyrics(local.file).contains("[00:04.00]Bye"))
    }

    @Test
    fun savedVerbatimLyricsReadBackWithTheirWords() {
        val config = LocalMatchConfig(outputFormat = LyricsOutputFormat.LRC_VERBATIM)
        val saved = LyricsSaver(app).save(lyrics, localSong(tmp.newFolder("music")), matched, config).lyricsFile!!
        // Verbatim LRC must read back into the same lines and words it was written from.
        val lines = parser.parse(saved.readText())
        assertEquals(listOf("Hello world", "Bye"), lines.map { it.content })
        // Bye's word keeps 4200, after its line's 4000 start, so word times are not snapped to
        // line times.
        assertEquals(listOf(listOf(1000L to "Hello ", 1500L to "world"), listOf(4200L to "Bye")), lines.map { words(it) })
    }

    @Test
    fun savedSrtAndAssLyricsReadBackAndAnLrcBesideThemWins() = runBlocking {
        val local = localSong(tmp.newFolder("music", "Album"))
        val saver = LyricsSaver(app)
        val save = { format: LyricsOutputFormat, mode: SaveMode ->
            saver.save(lyrics, local, matched, LocalMatchConfig(outputFormat = format, saveMode = mode, lyricTypes = withTranslation)).lyricsFile!!
        }
        // Reading back, the translation becomes its own line sharing the original's stamp, and Bye
        // starts at its line's 4000.
        val expected = listOf(1000L to "Hello world", 1000L to "你好世界", 4000L to "Bye")
        val ass = save(LyricsOutputFormat.ASS, SaveMode.MIRROR_FOLDER)
        // The ASS file sits in the mirror folder and is parsed directly.
        assertEquals(expected, parser.parse(ass.readText()).map { it.startTime to it.content })
        save(LyricsOutputFormat.SRT, SaveMode.SAME_FOLDER)
        // The SRT beside the song is the only lyric file there, so loadLrcFromFile must find it
        // and return text the parser accepts.
        assertEquals(expected, parser.parse(parser.loadLrcFromFile(local.file.path, "Morning")!!).map { it.startTime to it.content })
        save(LyricsOutputFormat.LRC_LINE, SaveMode.SAME_FOLDER)
        // With an LRC now beside the SRT, the LRC wins, as its [ti:] header shows.
        assertTrue(parser.loadLrcFromFile(local.file.path, "Morning")!!.startsWith("[ti:Morning]"))
    }

    @Test
    fun tagsGetLrcWhateverTheFileFormat() = runBlocking {
        val local = localSong(tmp.newFolder("music"))
        val config = LocalMatchConfig(outputFormat = LyricsOutputFormat.SRT, saveToTagMode = SaveToTagMode.BOTH)
        // The file takes the chosen SRT format.
        assertEquals("srt", LyricsSaver(app).save(lyrics, local, matched, config).lyricsFile!!.extension)
        // The tag gets LRC text regardless, with only original lines since no translation type is
        // asked for.
        assertTrue(parser.loadEmbeddedLyrics(local.file.path)!!.contains("[00:01.00]Hello world\n[00:04.00]Bye"))
    }

    @Test
    fun previewShowsWhereTheSaverWrites() {
        val album = tmp.newFolder("music", "Album")
        val local = LocalSongInfo(mp3(File(album, "track07.mp3")), "Paper Boats", "AC/DC", "Album", 10_000)
        val config = LocalMatchConfig(saveMode = SaveMode.MIRROR_FOLDER, fileNameMode = FileNameMode.FORMAT_BY_SONG, outputFormat = LyricsOutputFormat.SRT)
        val saved = LyricsSaver(app).save(lyrics, local, matched, config).lyricsFile!!
        // Song-based naming gives "artist - title", with the slash in the artist replaced by an
        // underscore.
        assertEquals(File(album.parentFile, "Album_lyrics/AC_DC - Paper Boats.srt"), saved)
        // The preview must give the very path the saver wrote.
        assertEquals(saved, LocalMatchEngine(app, app.lyricsFetcher, config).previewSavePath(local, matched).fullPath)
        // skipping songs that have lyrics finds the file named from the song's tags
        assertTrue(LocalMatchEngine(app, app.lyricsFetcher, config.copy(skipExistingLyrics = true)).hasExistingLyrics(local))
    }

    @Test
    fun theOriginalIsHighlightedNotTheTranslationSharingItsStamp() {
        val lines = listOf(LyricItem(1000, 4000, "Hello", listOf(LyricWord(1000, 4000, "Hello"))), LyricItem(1000, 4000, "你好"))
        // Both lines share the 1000–4000 stamp and currentTime 2000 falls inside it, so only the
        // line with words may be highlighted.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { LyricComponent(currentTime = 2000, lyrics = lines, onSeek = {}) }
        // the highlighted line with word timings is drawn twice: the line and its sweep overlay
        await { count(activity, "Hello").takeIf { it == 2 } }
    }

    @Test
    fun lyricListHighlightsTheCurrentLineAndSeeksOnTap() {
        // The example activity shows a lyric list whose current line is "Hello lyric world".
        val activity = Robolectric.buildActivity(ComponentsExampleActivity::class.java).setup().get()
        // the current line (with word timings) is drawn twice: the line and its sweep overlay
        await { count(activity, "Hello lyric world").takeIf { it == 2 } }
        assertEquals(1, count(activity, "Second line"))
        // Tapping the second line runs its click action, which seeks to that line.
        root(activity).clickableShowing("Second line")!!.config[SemanticsActions.OnClick].action!!.invoke()
        await { count(activity, "Second line").takeIf { it == 2 } }
        // The old current line drops back to a single node once the seek moves the highlight.
        assertEquals(1, count(activity, "Hello lyric world"))
    }
}
