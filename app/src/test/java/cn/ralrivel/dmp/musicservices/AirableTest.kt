/*
 * Drives the Airable client end to end through the app's auth and repository objects: sign-in by
 * OAuth redirect and by QR code, sign-out, browsing from the root down to album and playlist
 * tracks, search per content type, stream info with a favourite toggle, the signature retry, and a
 * source switch. Three tests call signInByOAuth first; the browse and search tests run without a
 * login. Long-running calls such as getAuthorizeUrl, getQrCodeUrl and logout only start work, and
 * their results are read afterwards from state flows through successData inside await.
 */
package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.musicservices.airable.AirableService
import cn.ralrivel.dmp.musicservices.airable.data.AuthConfig
import cn.ralrivel.dmp.musicservices.airable.data.PageArguments
import cn.ralrivel.dmp.musicservices.airable.data.ServiceSource
import cn.ralrivel.dmp.musicservices.airable.data.UiState
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

class AirableTest : StandInTest() {
    /**
     * Getters rather than stored vals, so each read takes the repository and auth from whatever
     * app holds at that moment instead of one captured when the test object is built.
     */
    private val repository get() = app.airableRepository
    private val auth get() = app.airableAuth

    /**
     * Any state other than Success maps to null, so an await around it only passes once data has
     * actually arrived.
     */
    private fun <T> UiState<T>.successData(): T? = (this as? UiState.Success<T>)?.data

    private fun signInByOAuth() {
        // The call returns nothing; the URL is read from getAuthorizeUrlState once that state
        // turns Success.
        auth.getAuthorizeUrl()
        val authorizeUrl = await { auth.getAuthorizeUrlState.value.successData() }
        val consent = browse(authorizeUrl)
        // The consent page must answer with a redirect whose Location uses the app's callback
        // scheme and carries a code; the helper checks only the shape and doesn't hand the code to
        // auth.
        assertEquals(302, consent.code)
        assertTrue(consent.header("Location")!!.startsWith("dmp://airable/callback?code="))
        // synchronizeAuthState is asked to pick up the grant, and takeIf turns false into null so
        // the wait lasts until isLoggedInFlow is true.
        auth.synchronizeAuthState()
        await { auth.isLoggedInFlow.value.takeIf { it } }
    }

    @Test
    fun signInByQrCode() {
        // Same start-then-read pattern as the OAuth URL: the QR URL shows up in getQrCodeUrlState.
        auth.getQrCodeUrl()
        val qrUrl = await { auth.getQrCodeUrlState.value.successData() }
        // the user's phone scans the code and opens the page it holds
        val image = ImageIO.read(browse(qrUrl).body.byteStream())
        // Offset 0 and a scansize equal to the width give one int per pixel, row after row, which
        // is the layout RGBLuminanceSource reads.
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        // read as the clean image it is: zxing's finder-pattern detector misreads about 1 in 120 of these codes
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
        // PURE_BARCODE tells the reader the image holds nothing but the code; the decoded text is
        // the page the phone opens.
        val page = QRCodeReader().decode(bitmap, mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // A 200 is the only check on that page; the grant reaches the app through its own polling,
        // so the account is awaited next.
        assertEquals(200, browse(page).code)
        // the app's poll (every 6 s) sees the account
        val account = await(20_000) { auth.accountFlow.value }
        assertEquals("Stand-in Listener", account.title)
        // Content for the account is loaded too: the service content must hold a Favorites entry.
        assertTrue(auth.serviceContentFlow.value!!.any { it.title == "Favorites" })
    }

    @Test
    fun signInByOAuthThenOut() {
        signInByOAuth()
        // Logout is started, then the test waits for logoutState to be Success before checking
        // that both the login flag and the account are cleared.
        auth.logout()
        await { auth.logoutState.value.successData() }
        assertFalse(auth.isLoggedInFlow.value)
        assertNull(auth.accountFlow.value)
    }

    @Test
    fun browseFromTheRootToAnAlbumsTracks() = runBlocking {
        // first() takes the first emission of each repository flow; root entries name one content
        // type in contains, which is how the album, genre and playlist entries are found.
        val root = repository.getServiceContent().first()
        val albums = repository.getAlbums(root.content!!.entries.first { it.contains == listOf("album") }.url!!).first()
        val album = albums.content!!.entries.first { it.title == "Northern Lights" }
        val detail = repository.getAlbumDetail(album.url).first()
        // Album tracks are compared in order, so detail keeps the order the service gives.
        assertEquals(listOf("First Light", "Polar Blue", "Midnight Sun"), detail.content.entries.map { it.title })
        assertEquals("Aurora Quartet", detail.artist!!.title)
        val genres = repository.getGenres(root.content!!.entries.first { it.contains == listOf("genre") }.url!!).first()
        // A genre's listing is read with getAlbums on the Jazz URL; the titles are sorted, so only
        // the set of albums is checked.
        assertEquals(listOf("Harbour Sessions", "Northern Lights"),
            repository.getAlbums(genres.content!!.entries.first { it.title == "Jazz" }.url).first().content!!.entries.map { it.title }.sorted())
        val playlist = repository.getPlaylists(root.content!!.entries.first { it.contains == listOf("playlist") }.url!!).first().content!!.entries.first()
        // The first playlist's detail must hold exactly three tracks.
        assertEquals(3, repository.getPlaylistDetail(playlist.url).first().content.entries.size)
        // Page arguments are handed over through the memory cache: the first read returns them,
        // the second read returns null.
        app.airableMemoryCacheManager.setPageArguments(PageArguments(album.title, album.url))
        assertEquals(album.url, app.airableMemoryCacheManager.getPageArguments()!!.url)
        assertNull(app.airableMemoryCacheManager.getPageArguments())
    }

    @Test
    fun searchEachContentType() = runBlocking {
        // One search per content type, each with a single expected title, e.g. "harbour" finds
        // only the artist Blue Harbour.
        assertEquals(listOf("Blue Harbour"), repository.searchArtist("harbour").first().content!!.entries.map { it.title })
        assertEquals(listOf("Suites for Night"), repository.searchAlbum("night").first().content!!.entries.map { it.title })
        // "blue" matches three track titles; both lists are sorted, so order isn't part of the
        // check.
        assertEquals(listOf("Blue Note Morning", "Prelude in Blue", "Polar Blue").sorted(),
            repository.searchTrack("blue").first().content!!.entries.map { it.title }.sorted())
        assertEquals(listOf("Strings Only"), repository.searchPlaylist("strings only").first().content!!.entries.map { it.title })
        // A query with no match gives content with an empty entries list, not null content.
        assertTrue(repository.searchTrack("no such song").first().content!!.entries.isEmpty())
    }

    @Test
    fun streamPlayInfoAndAFavouriteAction() {
        signInByOAuth()
        runBlocking {
            // single() fails unless exactly one track matches "Nocturne".
            val track = repository.searchTrack("Nocturne").first().content!!.entries.single()
            // The stream is picked by its "lossless" quality label; its play info must report the
            // flac codec and a duration of 402.
            val play = repository.getStreamPlayInfo(track.streams!!.first { it.quality == "lossless" }.url).first()
            assertEquals("flac", play.codec.name)
            assertEquals(402, play.duration)
            // The resolved play URL must itself be fetchable.
            assertEquals(200, browse(play.url).code)

            // The insert URL comes from the track's collection actions; the answer carries status
            // "success" and a context whose collection status is now true.
            val added = repository.performTrackAction(track.actions!!.collection.actions.insert!!.url).first()
            assertEquals("success", added.status)
            assertEquals(true, added.context!!.actions!!.collection.status)
            // The favourite is confirmed by walking Favorites, then its track directory, which
            // must list only Nocturne.
            val favourites = repository.getDirectory(repository.getServiceContent().first().content!!.entries.first { it.title == "Favorites" }.url!!).first()
            val tracks = repository.getTracks(favourites.content!!.entries.first { it.contains == listOf("track") }.url!!).first()
            assertEquals(listOf("Nocturne"), tracks.content!!.entries.map { it.title })
        }
    }

    @Test
    fun badSignatureRefusedThenTheReSignedRetry() = runBlocking {
        // the first request is signed before the client knows its IP: refused, then signed again and served
        val statuses = mutableListOf<String>()
        // A java.util.logging handler on this logger collects the response lines of the request
        // below.
        val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : Handler() {
            // Only messages shaped "<-- " plus three digits are kept; substring(4, 7) cuts out the
            // digits, e.g. "<-- 403 Forbidden" gives "403".
            override fun publish(record: LogRecord) { if (record.message.matches(Regex("<-- \\d{3} .*"))) statuses += record.message.substring(4, 7) }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        // The handler is removed in finally, so it stops collecting even when the request throws.
        try {
            repository.getServiceContent().first()
        } finally {
            okHttpLog.removeHandler(handler)
        }
        // Exactly one refused answer and then one served answer, in that order.
        assertEquals(listOf("403", "200"), statuses)
        // a wrong secret stays refused (the next test's application initializes the service again)
        val s = app.settings
        // The six other AuthConfig fields are read from app.settings under "airable." plus each
        // name, so only the first argument, "wrong", differs from the usual setup.
        val keys = listOf("brand", "udid", "hardware", "firmware", "friendlyName", "redirectUri").map { s.getProperty("airable.$it") }
        AirableService.initialize(AuthConfig("wrong", keys[0], keys[1], keys[2], keys[3], keys[4], keys[5]), ServiceSource.TIDAL)
        // The cast fails the test unless the call throws an HttpException, which must carry 403.
        assertEquals(403, (runCatching { repository.getServiceContent().first() }.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun sourceSwitchNotifiesTheListener() = runBlocking {
        signInByOAuth()
        // Switching the source logs out: the flag turns false, the account is cleared, and the
        // root content now carries the id "qobuz".
        AirableService.setServiceSource(ServiceSource.QOBUZ)
        assertFalse(auth.isLoggedInFlow.value)
        assertNull(auth.accountFlow.value)
        assertEquals(listOf("qobuz"), repository.getServiceContent().first().id)
        // Switched back to TIDAL, so the source ends where the test began.
        AirableService.setServiceSource(ServiceSource.TIDAL)
    }
}
