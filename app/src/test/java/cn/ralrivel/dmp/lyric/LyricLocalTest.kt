package cn.ralrivel.dmp.lyric

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.example.ComponentsExampleActivity
import cn.ralrivel.dmp.lyric.local.config.LocalMatchConfig
import cn.ralrivel.dmp.lyric.local.config.LyricType
import cn.ralrivel.dmp.lyric.local.config.LyricsOutputFormat
import cn.ralrivel.dmp.lyric.local.config.SaveMode
import cn.ralrivel.dmp.lyric.local.config.SaveToTagMode
import cn.ralrivel.dmp.lyric.local.extractor.EmbeddedLyricsExtractor
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.local.saver.LyricsSaver
import cn.ralrivel.dmp.lyric.matcher.LyricsMatcher
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SongInfo
import java.io.File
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
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication
    private val parser get() = app.lyricParser

    /** A silent MP3 (MPEG-1 layer III frames), with a lyrics tag when [lyrics] is given. */
    private fun mp3(file: File, lyrics: String? = null): File {
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte() }
        file.writeBytes(ByteArray(417 * 20) { frame[it % 417] })
        if (lyrics != null) AudioFileIO.read(file).apply { tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, lyrics); commit() }
        return file
    }

    private fun words(line: LyricItem) = line.words.map { it.startTime to it.content }

    @Test
    fun parsesLrcQrcKrcAndYrcIntoTimedLines() {
        val lrc = parser.parseWithTags("[ti:Song]\n[offset:500]\n[00:01.00][00:10.5]Chorus\n[00:05.00]<00:00.00>Hel<00:00.40>lo")
        assertEquals("Song", lrc.first["title"])
        assertEquals(listOf(1500L to "Chorus", 5500L to "Hello", 11000L to "Chorus"), lrc.second.map { it.startTime to it.content })
        assertEquals(listOf(5500L to "Hel", 5900L to "lo"), words(lrc.second[1]))
        val qrc = parser.parse("[1000,2000]Hel(1000,500)lo(1500,500)\n[3000,1000]World(3000,1000)")
        assertEquals(listOf(1000L to "Hel", 1500L to "lo"), words(qrc[0]))
        val krc = parser.parse("[ar:A]\n[ti:T]\n[1000,2000]<0,500,0>Hel<500,500,0>lo\n[3000,1000]<0,1000,0>World")
        assertEquals(listOf("Hello", "World"), krc.map { it.content })
        assertEquals(listOf(1000L to "Hel", 1500L to "lo"), words(krc[0]))
        val yrc = parser.parse("{\"t\":0,\"c\":[{\"tx\":\"credits\"}]}\n[2000,1000](2000,400,0)Wor(2400,600,0)ld")
        assertEquals("World", yrc.single().content)
        assertEquals(listOf(2000L to "Wor", 2400L to "ld"), words(yrc.single()))
    }

    @Test
    fun findsLocalLyricsByFuzzyNameAndReadsEmbeddedLyrics() = runBlocking {
        val folder = tmp.newFolder("album")
        val song = mp3(File(folder, "01 - Anna Cellist - Quiet Morning.mp3"))
        File(folder, "Quiet Morning.lrc").writeText("\uFEFF[00:01.00]Morning line")
        File(folder, "Other Song.lrc").writeText("[00:01.00]Wrong")
        assertEquals("[00:01.00]Morning line", parser.loadLrcFromFile(song.absolutePath, "Quiet Morning"))
        val tagged = mp3(File(folder, "Night.mp3"), "[00:02.00]Tagged line")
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
        val ranked = LyricsMatcher().matchAndSort(candidates, "Quiet Morning", "Anna Cellist", "", 180_000, 60)
        assertEquals(listOf("exact", "cover", "long"), ranked.map { it.songInfo.id })
        assertTrue(ranked.first().score >= 95)
        assertNull(LyricsMatcher().findBestMatch(candidates, "Something", "Nobody", "", 0, 60))
    }

    @Test
    fun savesEachFormatWithTranslationInEachSaveMode() {
        val folder = tmp.newFolder("music", "Album")
        val local = LocalSongInfo(mp3(File(folder, "Track.mp3")), "Morning", "Anna", "Album", 10_000)
        val matched = SongInfo("1", "Morning", "Anna", "Album", 10_000, LyricsSource.QQ_MUSIC)
        val lyrics = MultiLyricsData(
            original = listOf(
                LyricItem(1000, 4000, "Hello world", listOf(LyricWord(1000, 1500, "Hello "), LyricWord(1500, 4000, "world"))),
                LyricItem(4000, 6000, "Bye")
            ),
            translation = listOf(LyricItem(1000, 4000, "你好世界"))
        )
        val saver = LyricsSaver(app)
        val save = { format: LyricsOutputFormat, mode: SaveMode ->
            val config = LocalMatchConfig(
                outputFormat = format, saveMode = mode, customSaveFolder = tmp.root,
                lyricTypes = listOf(LyricType.ORIGINAL, LyricType.TRANSLATION)
            )
            saver.save(lyrics, local, matched, config).lyricsFile!!
        }
        val lrc = save(LyricsOutputFormat.LRC_LINE, SaveMode.SAME_FOLDER)
        assertEquals(File(folder, "Track.lrc"), lrc)
        assertTrue(lrc.readText().contains("[00:01.00]Hello world\n[00:01.00]你好世界\n[00:04.00]Bye"))
        val enhanced = save(LyricsOutputFormat.ENHANCED_LRC, SaveMode.MIRROR_FOLDER)
        assertEquals(File(folder.parentFile, "Album_lyrics/Track.lrc"), enhanced)
        assertEquals(listOf(1000L to "Hello ", 1500L to "world"), words(parser.parse(enhanced.readText()).first()))
        val srt = save(LyricsOutputFormat.SRT, SaveMode.CUSTOM_FOLDER)
        assertEquals(File(tmp.root, "Track.srt"), srt)
        assertTrue(srt.readText().startsWith("1\n00:00:01,000 --> 00:00:04,000\nHello world\n你好世界\n"))
        val ass = save(LyricsOutputFormat.ASS, SaveMode.SAME_FOLDER).readText()
        assertTrue(ass.contains("Dialogue: 0,0:00:01.00,0:00:04.00,Default,Hello world\\N你好世界"))
        // into the song's tags only
        val tagOnly = LocalMatchConfig(saveToTagMode = SaveToTagMode.ONLY_TAG, outputFormat = LyricsOutputFormat.LRC_LINE)
        val result = saver.save(lyrics, local, matched, tagOnly)
        assertTrue(result.tagSaved && result.lyricsFile == null)
        assertTrue(EmbeddedLyricsExtractor().extractLyrics(local.file).contains("[00:04.00]Bye"))
    }

    @Test
    fun lyricListHighlightsTheCurrentLineAndSeeksOnTap() {
        val activity = Robolectric.buildActivity(ComponentsExampleActivity::class.java).setup().get()
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        val root = compose.getChildAt(0) as ViewRootForTest
        fun nodes(node: SemanticsNode = root.semanticsOwner.unmergedRootSemanticsNode): List<SemanticsNode> =
            listOf(node) + node.children.flatMap { nodes(it) }
        fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
        fun count(line: String) = nodes().count { text(it) == line }
        // the current line (with word timings) is drawn twice: the line and its sweep overlay
        await { count("Hello lyric world").takeIf { it == 2 } }
        assertEquals(1, count("Second line"))
        val second = nodes().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { text(it) == "Second line" } }
        second.config[SemanticsActions.OnClick].action!!.invoke()
        await { count("Second line").takeIf { it == 2 } }
        assertEquals(1, count("Hello lyric world"))
    }
}
