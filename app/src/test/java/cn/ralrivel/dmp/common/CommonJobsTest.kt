/*
 * Robolectric tests of the application's shared helpers: the memory cache, the time offset taken
 * from a server Date header, the cover cache manager with its lookups, file-path mapping and
 * download events, and the PKCE helpers. Each test reads the singleton from the running
 * application, so state written by one test stays in that instance for the rest of the run.
 */
package cn.ralrivel.dmp.common

import cn.ralrivel.dmp.DmpApplication
import cn.ralrivel.dmp.common.cache.CoverCacheManager_Factory
import cn.ralrivel.dmp.common.cache.CoverDownloadEvent
import cn.ralrivel.dmp.common.cache.CoverType
import cn.ralrivel.dmp.common.utils.PKCEUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as DmpApplication

    @Test
    fun memoryCacheStoresRemovesAndClears() {
        val cache = app.memoryCache
        cache.put("a", 1)
        cache.put("b", "two")
        assertEquals(1, cache.get("a"))
        cache.remove("a")
        assertNull(cache.get("a"))
        cache.clear()
        assertNull(cache.get("b"))
    }

    @Test
    fun timeOffsetFollowsServerDateHeader() {
        // The HTTP date form that servers send in a Date header, always in GMT and with English
        // day and month names.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        val manager = app.timeOffsetManager
        // Simulates a server clock one hour (3,600,000 ms) ahead; the format drops milliseconds,
        // and time passes before the offset is read, so the accepted range starts 2 s lower.
        manager.updateTimeOffset(format.format(Date(System.currentTimeMillis() + 3_600_000)))
        assertTrue(manager.timeOffset in 3_598_000..3_601_000)
        val shifted = format.parse(manager.getCurrentTimeWithOffset())!!.time - System.currentTimeMillis()
        assertTrue(shifted in 3_597_000..3_601_000)
        // An unparsable header leaves the earlier offset in place, so the same range still holds.
        manager.updateTimeOffset("not a date")
        assertTrue(manager.timeOffset in 3_598_000..3_601_000)
    }

    @Test
    fun coverCacheSavesFindsMapsAndAnnounces() = runBlocking {
        val covers = app.coverCacheManager
        val source = File(app.cacheDir, "src.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Unconfined starts collecting at once, so the collector is already waiting when the save
        // below emits its event.
        val event = async(Dispatchers.Unconfined) { covers.coverDownloadedFlow.first() }
        val saved = covers.saveAlbumCover("Blue", "Miles", source)
        assertEquals(CoverDownloadEvent(CoverType.ALBUM, "Blue", "Miles", saved.absolutePath), event.await())
        // keys ignore case and surrounding blanks
        assertEquals(saved, covers.getAlbumCover(" blue ", "MILES"))
        // A null artist finds nothing, even though the album name matches.
        assertNull(covers.getAlbumCover("Blue", null))

        val artistEvent = async(Dispatchers.Unconfined) { covers.coverDownloadedFlow.first() }
        val artist = covers.saveArtistCover("Miles", source)
        assertEquals(CoverType.ARTIST, artistEvent.await().type)
        assertEquals(artist, covers.getArtistCover("miles"))

        covers.mapFileToCover("/music/so_what.flac", "Blue", "Miles")
        assertEquals(saved, covers.getCoverByFilePath("/music/so_what.flac"))
        // the mapping is persisted and read back by a new manager
        assertEquals(saved, CoverCacheManager_Factory.newInstance(app).getCoverByFilePath("/music/so_what.flac"))
    }

    @Test
    fun pkceChallengeIsBase64UrlSha256OfVerifier() {
        // RFC 7636 appendix B
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
            PKCEUtil.generateCodeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))
        // 43 characters from the URL-safe base64 alphabet, with no padding.
        val verifier = PKCEUtil.generateCodeVerifier()
        assertTrue(verifier.matches(Regex("[A-Za-z0-9_-]{43}")))
    }
}
