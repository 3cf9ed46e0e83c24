package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.musicservices.netdisk115.data.OrderBy
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.isAudioFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer
import standin.netdisk115.Netdisk115StandIn

class Netdisk115Test : StandInTest() {
    /**
     * A getter rather than a stored val, so each use reads whatever object app holds at that
     * moment.
     */
    private val auth get() = app.netdisk115Auth
    private val repository get() = app.netdisk115Repository

    /**
     * login() has to finish the whole QR round trip itself. Afterwards a QR code must have been
     * published and the logged-in flag set.
     */
    private fun logIn() = runBlocking {
        // the stand-in's phone scans at the first poll and confirms at the next
        assertTrue(auth.login())
        assertNotNull(auth.qrCodeFlow.value)
        assertTrue(auth.isLoggedInFlow.value)
    }

    @Test
    fun qrLoginUserInfoAndLogout() = runBlocking {
        logIn()
        assertEquals("stand-in listener", repository.getUserInfo().first().data!!.userName)
        auth.logout()
        // After logout, no auth info is left in preferences.
        assertNull(app.netdisk115Preferences.authInfo.first())
        // the old token is no longer sent
        assertTrue(await { (auth.accessTokenFlow.value == null && runCatching { runBlocking { repository.getUserInfo().first().data!! } }.isFailure).takeIf { it } })
    }

    @Test
    fun anExpiredQrCodeEndsLoginWithFalse() = runBlocking {
        StandInServer.register(Netdisk115StandIn(qrLifetimeSeconds = 0), *Netdisk115StandIn.HOSTS)
        assertFalse(auth.login())
        assertFalse(auth.isLoggedInFlow.value)
    }

    @Test
    fun listInfoRenameDeleteAndSearch() = runBlocking {
        logIn()
        // Sorting by file name ascending with limit 10 gives all three root entries, and the two
        // folders sort around Intro.ogg by name.
        val root = repository.getFileList(limit = 10, offset = 0, desc = false, orderBy = OrderBy.FILE_NAME).first()
        assertEquals(listOf("Documents", "Intro.ogg", "Music"), root.data.map { it.fn })
        // count is the total number of audio files, 5, while data holds only the first page of 2,
        // largest first.
        val audio = repository.getFileList(onlyAudioFile = true, limit = 2, offset = 0, desc = true, orderBy = OrderBy.FILE_SIZE).first()
        assertEquals(5, audio.count)
        assertEquals(listOf("Nocturne Op 9.wav", "So What.flac"), audio.data.map { it.fn })
        assertTrue(audio.data.all { it.isAudioFile() })
        // root.data.last() is the "Music" folder. The memory cache hands back the same entry as
        // the current directory.
        app.netdisk115MemoryCacheManager.setCurrentFileDirectory(root.data.last())
        assertEquals("Music", app.netdisk115MemoryCacheManager.getCurrentFileDirectory()!!.fn)
        // The path list of file 2001 runs from the root down to its folder: root, Music, Jazz.
        assertEquals(listOf("root", "Music", "Jazz"), repository.getFileInfo("2001").first().data.paths.map { it.fileName })
        assertEquals("Blue.mp3", repository.updateFile("2002", "Blue.mp3", "1").first().data!!.fileName)
        // A delete answers with the list of ids it removed.
        assertEquals(listOf("2005"), repository.deleteFile("2005", "1003").first().data)
        // The search is asked for "blue" in lower case and still finds the file just renamed to
        // Blue.mp3.
        val found = repository.searchFile("blue", 10, 0).first()
        assertEquals(listOf("Blue.mp3"), found.data.map { it.fileName })
        app.netdisk115Preferences.updateSearchHistory(listOf("blue"))
        assertEquals(listOf("blue"), app.netdisk115Preferences.netdisk115Settings.first().searchHistory)
    }

    @Test
    fun playAndDownloadUrls() = runBlocking {
        logIn()
        val play = repository.getPlayUrl("pc2001").first().data.videoUrl.first().url
        assertEquals(30240, browse(play).body.bytes().size)
        // The download link sits in the JSON answer under the file's id "2001", then "url", then
        // "url".
        val download = repository.getDownloadUrl("pc2001").first().data!!.getAsJsonObject("2001").getAsJsonObject("url").get("url").asString
        val client = OkHttpClient()
        // the link works with the User-Agent it was asked for with
        assertEquals(403, client.newCall(Request.Builder().url(download).header("User-Agent", "other").build()).execute().code)
        // The same link with the User-Agent from netdisk115.userAgent in the app settings serves
        // the full 30240 bytes.
        val bytes = client.newCall(Request.Builder().url(download).header("User-Agent", app.settings.getProperty("netdisk115.userAgent")).build()).execute()
        assertEquals(30240, bytes.body.bytes().size)
    }
}
