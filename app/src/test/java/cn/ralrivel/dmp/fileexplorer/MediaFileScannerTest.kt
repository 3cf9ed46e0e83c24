/*
 * Exercises the media file scanner under Robolectric against real folders built in a temporary
 * directory. Each test writes files, calls loadFiles or loadFilesFast, then waits until
 * currentFiles holds the expected number of entries, all parsed, before checking names, order and
 * cover paths. Most tests share the application's scanner, so a later load in the same test can
 * meet what an earlier load cached, while a few build a second scanner through its factory to
 * compare results. Helpers write silent MP3s tagged through jaudiotagger and one shared library
 * layout, and the last tests cover sort orders, scroll-position bookkeeping and LocalCoverImage's
 * pick among image files.
 */
package cn.ralrivel.dmp.fileexplorer

import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner.ScanEvent
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner_Factory
import cn.ralrivel.dmp.fileexplorer.model.CoverFile
import cn.ralrivel.dmp.fileexplorer.model.SortType
import cn.ralrivel.dmp.fileexplorer.utils.LocalCoverImage
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.images.ArtworkFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaFileScannerTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication
    /**
     * Seven bytes used as cover image data; tests read the file at a reported cover path and
     * compare it with this array to show the cover came through byte for byte.
     */
    private val art = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())

    /** An MP3 of silent MPEG-1 layer III frames, tagged by jaudiotagger. */
    private fun mp3(file: File, album: String? = null, artist: String? = null, cover: ByteArray? = null): File {
        // One 417-byte frame with only its first three bytes set; the file repeats it 20 times,
        // 8340 bytes in all, giving jaudiotagger audio it can open before tagging.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte() }
        file.writeBytes(ByteArray(417 * 20) { frame[it % 417] })
        // Without an album the file stays untagged, which the no-cover test relies on.
        if (album != null) {
            val audio = AudioFileIO.read(file)
            val tag = audio.tagOrCreateAndSetDefault
            tag.setField(FieldKey.ALBUM, album)
            tag.setField(FieldKey.ARTIST, artist)
            cover?.let { tag.setField(ArtworkFactory.getNew().apply { binaryData = it; mimeType = "image/jpeg"; pictureType = 3 }) }
            // commit writes the tag into the file on disk, where the scanner later reads album,
            // artist and artwork.
            audio.commit()
        }
        return file
    }

    /**
     * The lambda yields null until the list has exactly count entries and every one is parsed, so
     * the returned list is the finished scan rather than a partial batch.
     */
    private fun scanned(count: Int, scanner: MediaFileScanner = app.mediaFileScanner) = await {
        scanner.currentFiles.value.takeIf { it.size == count && it.all(CoverFile::isParsed) }
    }

    /** A folder image, a sub-folder whose cover is only inside Artist/Album/a.mp3, a 3-track CUE with its FLAC, a tagged MP3. */
    private fun library(): File {
        // With CUE expansion the root lists six entries (Artist, Covers, three live.cue tracks,
        // tagged.mp3); without it, five, as live.flac then shows on its own.
        val root = tmp.newFolder("library")
        File(root, "Covers").mkdir()
        File(root, "Covers/cover.jpg").writeBytes(art)
        File(root, "Artist/Album").mkdirs()
        mp3(File(root, "Artist/Album/a.mp3"), "Blue", "Miles", art)
        File(root, "live.flac").writeBytes(ByteArray(64))
        File(root, "live.cue").writeText(
            "PERFORMER \"Band\"\nTITLE \"Live\"\nFILE \"live.flac\" WAVE\n" +
                (1..3).joinToString("") { "  TRACK 0$it AUDIO\n    TITLE \"T$it\"\n    INDEX 01 0$it:00:00\n" }
        )
        mp3(File(root, "tagged.mp3"), "Kind", "Miles", art)
        return root
    }

    /**
     * Name and cover pairs give two scans a plain value to compare with assertEquals.
     */
    private fun List<CoverFile>.namesAndCovers() = map { it.file.name to it.coverPath }

    @Test
    fun scanFindsCoversTagsAndCueTracks() {
        val root = tmp.newFolder("music")
        File(root, "Covers").mkdir()
        File(root, "Covers/cover.jpg").writeBytes(art)
        File(root, "live.flac").writeBytes(ByteArray(64))
        File(root, "live.cue").writeText(
            "PERFORMER \"Band\"\nTITLE \"Live\"\nFILE \"live.flac\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Intro\"\n" +
                "    INDEX 01 00:00:00\n  TRACK 02 AUDIO\n    TITLE \"Outro\"\n    INDEX 01 03:00:00\n"
        )
        mp3(File(root, "tagged.mp3"), "Blue", "Miles", art)

        // The last argument turns on CUE expansion, so each track of live.cue becomes its own
        // entry.
        app.mediaFileScanner.loadFiles(root.path, SortType.NAME_ASC, true)
        val files = scanned(4)

        // live.flac is absent because the expanded sheet stands for it, and live.cue appears once
        // per track, twice here.
        assertEquals(listOf("Covers", "live.cue", "live.cue", "tagged.mp3"), files.map { it.file.name })
        assertEquals(File(root, "Covers/cover.jpg").absolutePath, files[0].coverPath)
        // Entries 1 and 2 are the two sheet tracks, each holding a single track.
        val tracks = files.subList(1, 3).map { it.audioMetadata!!.tracks.single() }
        assertEquals(listOf("Intro", "Outro"), tracks.map { it.title })
        // Album and artist come from the sheet's TITLE and PERFORMER, and every track points at
        // the FLAC the sheet names.
        assertTrue(tracks.all { it.album == "Live" && it.artist == "Band" && it.path == File(root, "live.flac").absolutePath })
        assertTrue(files[1].isMultiTrack)
        assertEquals("Blue", files[3].audioMetadata!!.tracks.single().album)
        // The cover was pulled from the MP3's tag into a file, so its bytes must equal art.
        assertArrayEquals(art, File(files[3].coverPath!!).readBytes())

        // the folder's cover map outlives the scanner
        app.mediaFileScanner.destroy()
        val next = MediaFileScanner_Factory.newInstance(app, app.coverCacheManager)
        // Without expansion the four entries are Covers, live.cue, live.flac and tagged.mp3, so
        // the last one is the tagged MP3.
        next.loadFilesFast(root.path, SortType.NAME_ASC, false)
        // The new scanner never parsed tagged.mp3, yet its entry must still gain a cover path once
        // all four entries are listed.
        await { next.currentFiles.value.lastOrNull()?.coverPath?.takeIf { next.currentFiles.value.size == 4 } }
    }

    @Test
    fun aSubFolderTakesTheCoverOfItsNestedAudio() {
        app.mediaFileScanner.loadFiles(library().path, SortType.NAME_ASC, true)
        // Six entries with expansion; Artist sorts first by name, and its cover can only come from
        // a.mp3 two folders down.
        val artist = scanned(6).first()
        assertEquals("Artist", artist.file.name)
        assertArrayEquals(art, File(artist.coverPath!!).readBytes())
    }

    @Test
    fun withoutCueExpansionFoldersKeepTheirCovers() {
        val root = library()
        app.mediaFileScanner.loadFiles(root.path, SortType.NAME_ASC, false)
        // Five entries without expansion: index 0 is Artist, whose cover comes from its nested
        // MP3, and index 1 is Covers, which points straight at its image.
        val files = scanned(5)
        assertEquals(File(root, "Covers/cover.jpg").absolutePath, files[1].coverPath)
        assertArrayEquals(art, File(files[0].coverPath!!).readBytes())
    }

    @Test
    fun anExpansionChangeScansAgain() {
        val root = library()
        // the fast path caches each batch as it shows it, so the second load meets a cached list
        app.mediaFileScanner.loadFilesFast(root.path, SortType.NAME_ASC, true)
        scanned(6)
        app.mediaFileScanner.loadFiles(root.path, SortType.NAME_ASC, false)
        assertEquals(listOf("Artist", "Covers", "live.cue", "live.flac", "tagged.mp3"), scanned(5).map { it.file.name })
        app.mediaFileScanner.loadFilesFast(root.path, SortType.NAME_ASC, true)
        // After switching back, live.flac must vanish again and three sheet tracks appear, proving
        // the cached five-entry list was not reused.
        assertEquals(List(3) { "live.cue" }, scanned(6).map { it.file.name }.filter { it.startsWith("live") })
    }

    @Test
    fun theFastPathCachesWhatItScanned() {
        val root = library()
        val scanner = app.mediaFileScanner
        scanner.loadFilesFast(root.path, SortType.NAME_ASC, false)
        val first = scanned(5).namesAndCovers()
        // Covers holds one entry, cover.jpg; loading it between the two root loads moves
        // currentFiles away from the root list.
        scanner.loadFilesFast(File(root, "Covers").path, SortType.NAME_ASC, false)
        scanned(1)
        scanner.loadFilesFast(root.path, SortType.NAME_ASC, false)
        // The third load must return the same names and covers as the first, whether served from
        // the cache or scanned again.
        assertEquals(first, await { scanner.currentFiles.value.takeIf { it.size == 5 && it.all(CoverFile::isParsed) }?.namesAndCovers() })
    }

    @Test
    fun theFastPathExpandsACueAsTheFullScanDoes() {
        val root = library()
        app.mediaFileScanner.loadFilesFast(root.path, SortType.NAME_ASC, true)
        val fast = scanned(6).namesAndCovers()
        // A second scanner built with the app's cover cache manager does a full scan of the same
        // library for comparison.
        val full = MediaFileScanner_Factory.newInstance(app, app.coverCacheManager)
        full.loadFiles(root.path, SortType.NAME_ASC, true)
        assertEquals(fast, scanned(6, full).namesAndCovers())
    }

    @Test
    fun aFolderScanLeavesNoMissMarkerAsCover() {
        // An untagged MP3 in a folder with no image, so neither the folder nor the track has any
        // cover to find.
        val album = File(tmp.newFolder("music"), "Album").apply { mkdir() }
        mp3(File(album, "plain.mp3"))
        // Scanning the parent lists only the Album folder, whose cover lookup finds nothing.
        app.mediaFileScanner.loadFiles(album.parent, SortType.NAME_ASC, true)
        assertNull(scanned(1).single().coverPath)
        // Scanning inside the folder follows the failed lookup; the track must still report null
        // rather than any leftover value.
        app.mediaFileScanner.loadFiles(album.path, SortType.NAME_ASC, true)
        assertNull(scanned(1).single().coverPath)
    }

    @Test
    fun downloadedCoverFillsTheMatchingEntry() {
        val root = tmp.newFolder("music")
        mp3(File(root, "kind.mp3"), "Kind", "Miles")
        app.mediaFileScanner.loadFiles(root.path, SortType.NAME_ASC, true)
        val entry = scanned(1).single()
        assertNull(entry.coverPath)
        // The key differs from the tag's album and artist only in letter case, so the match must
        // ignore case.
        val saved = app.coverCacheManager.saveAlbumCover("kind", "MILES", File(tmp.root, "c.jpg").apply { writeBytes(art) })
        // entry was taken before the save, so the scanner must update that same object's
        // coverPath.
        assertEquals(saved.absolutePath, await { entry.coverPath })
    }

    @Test
    fun aCachedFolderCompletesWithItsWholeList() {
        // Synchronized because the collector may append from whatever thread emits the event while
        // the test thread reads the size.
        val completed = Collections.synchronizedList(mutableListOf<Int>())
        // With Dispatchers.Unconfined the collector subscribes before launch returns, so the first
        // Completed event cannot be missed.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch {
            app.mediaFileScanner.scanProgressFlow.collect { if (it is ScanEvent.Completed) completed += it.fileList.size }
        }
        val many = tmp.newFolder("many").apply { repeat(501) { File(this, "note$it.txt").writeText("") } }
        val empty = tmp.newFolder("empty")
        // the second load of each folder meets it cached
        for ((index, folder) in listOf(many, many, empty, empty).withIndex()) {
            app.mediaFileScanner.loadFiles(folder.path, SortType.NAME_ASC, true)
            // Waiting for index + 1 events makes each load finish before the next starts, so the
            // second load of a folder meets its cached list.
            await { completed.takeIf { it.size == index + 1 } }
        }
        collector.cancel()
        // A cached folder must report its whole list, 501 files, and an empty folder zero, both
        // times.
        assertEquals(listOf(501, 501, 0, 0), completed.toList())
    }

    @Test
    fun listsInEachSortOrder() {
        val root = tmp.newFolder("music")
        // Three files differing in name, number prefix, extension, size and modification time, so
        // each sort order gives a distinct sequence.
        val a = File(root, "2 b.mp3").apply { writeBytes(ByteArray(10)); setLastModified(3_000_000) }
        val b = File(root, "10 z.flac").apply { writeBytes(ByteArray(30)); setLastModified(1_000_000) }
        val c = File(root, "0.txt").apply { writeBytes(ByteArray(20)); setLastModified(2_000_000) }
        // Name order is by string, so "0.txt" < "10 z.flac" < "2 b.mp3", while number order reads
        // 0, 2, 10; time order follows 1e6, 2e6, 3e6 ms, size 10, 20, 30 bytes, and type follows
        // extensions flac, mp3, txt.
        val expected = mapOf(
            SortType.NAME_ASC to listOf(c, b, a), SortType.NAME_DESC to listOf(a, b, c),
            SortType.NUMBER_ASC to listOf(c, a, b), SortType.NUMBER_DESC to listOf(b, a, c),
            SortType.TIME_ASC to listOf(b, c, a), SortType.TIME_DESC to listOf(a, c, b),
            SortType.SIZE_ASC to listOf(a, c, b), SortType.SIZE_DESC to listOf(b, c, a),
            SortType.TYPE_ASC to listOf(b, a, c), SortType.TYPE_DESC to listOf(c, a, b),
        )
        // Fails if a sort type is added without an expected order here.
        assertEquals(SortType.entries.toSet(), expected.keys)
        val scanner = app.mediaFileScanner
        expected.forEach { (sort, files) ->
            scanner.loadFilesFast(root.path, sort, false)
            // Waits until the entries match the expected order exactly, so one sort's leftover
            // list cannot pass for the next.
            await<List<File>> { scanner.currentFiles.value.map { it.file }.takeIf { it == files } }
        }
        scanner.saveScrollPosition(root.path, 2, 40)
        scanner.saveScrollPosition("${root.path}/sub", 1, 0)
        // Clears only positions saved under root's subpaths; root's own index 2 must survive.
        scanner.clearChildrenScrollPositions(root.path)
        assertEquals(2, scanner.getSavedScrollPosition(root.path)?.index)
        assertNull(scanner.getSavedScrollPosition("${root.path}/sub"))
    }

    @Test
    fun localCoverPickOrder() {
        val dir = tmp.newFolder("album")
        fun image(name: String, size: Int) = File(dir, name).apply { writeBytes(ByteArray(size)) }
        val largest = image("scan.png", 900)
        // With one image present, the largest file wins.
        assertEquals(largest, LocalCoverImage.findLocalCoverImage(dir))
        val album = image("album.jpg", 10)
        // A file named album outranks a larger file with no known name.
        assertEquals(album, LocalCoverImage.findLocalCoverImage(dir))
        val front = image("Front.jpg", 10)
        // Front outranks album, matched regardless of the name's case.
        assertEquals(front, LocalCoverImage.findLocalCoverImage(dir))
        val cover = image("cover.webp", 10)
        // cover outranks front, whatever its image extension.
        assertEquals(cover, LocalCoverImage.findLocalCoverImage(dir))
        val song = image("Song.JPG", 10)
        // An image named after the song, with case ignored, outranks cover.
        assertEquals(song, LocalCoverImage.findLocalCoverImage(dir, "song"))
        File(dir, "notes.txt").writeBytes(ByteArray(5000))
        // The 5000-byte text file is no image, and a song name matching nothing falls back to
        // cover.
        assertEquals(cover, LocalCoverImage.findLocalCoverImage(dir, "other"))
    }
}
