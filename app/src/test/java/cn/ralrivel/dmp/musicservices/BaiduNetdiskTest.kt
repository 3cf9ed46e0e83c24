/*
 * Exercises the Baidu netdisk client against a folder under app.filesDir that put fills with
 * files: QR and browser login, token refresh, logout, local paging, search, the audio filter,
 * rename and delete, two downloads, and the stream URL. Each test writes its files first and then
 * calls logIn, which waits for a root listing that succeeds. Besides the repository and auth, the
 * tests read the preferences and memory cache directly to see what login, refresh and logout
 * store.
 */
package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.DownloadStatus
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.FileInfo
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.OrderBy
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.isAudioFile
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.AccessTokenResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BaiduNetdiskTest : StandInTest() {
    private val auth get() = app.baiduNetdiskAuth
    private val repository get() = app.baiduNetdiskRepository
    /** The user's netdisk, as the SDK stand-in keeps it. */
    private val netdisk get() = File(app.filesDir, "baidu-netdisk")

    /**
     * Creates the parent folders, then writes size bytes counting up from 0 and wrapping as toByte
     * does, so a copy can be compared byte by byte.
     */
    private fun put(path: String, size: Int) = File(netdisk, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { it.toByte() }) }

    /** QR login; the stand-in grants at the second poll, then the SDK gets the token. */
    private fun logIn(): List<FileInfo> {
        auth.loginWithQrcode()
        // The QR URL must point at Baidu's device QR page; no further step from the test is needed
        // for the login to complete.
        assertTrue(await { auth.qrCodeFlow.value }.startsWith("https://openapi.baidu.com/device/qrcode/"))
        await { auth.isLoggedInFlow.value.takeIf { it } }
        // runCatching turns a failed listing into null, so await retries until the root can be
        // listed, and that listing is returned.
        return await { runCatching { runBlocking { repository.getFileList("/", OrderBy.NAME, isDesc = false).first() } }.getOrNull() }
    }

    @Test
    fun qrLoginBrowserLoginAndLogout() = runBlocking {
        put("a.mp3", 10)
        // without a login the SDK refuses
        assertTrue(runCatching { repository.getFileList("/").first() }.exceptionOrNull()!!.message!!.contains("token invalid"))
        assertEquals(listOf("a.mp3"), logIn().map { it.name })
        // a token within five minutes of its expiry is refreshed at once
        val saved = app.baiduNetdiskPreferences.authInfo.first()!!.accessToken
        app.baiduNetdiskPreferences.updateAuthInfo(
            AccessTokenResponse(saved.accessToken, 60, saved.refreshToken, saved.sessionSecret, saved.sessionKey, saved.scope)
        )
        await { runBlocking { app.baiduNetdiskPreferences.authInfo.first() }?.accessToken?.accessToken?.takeIf { it != saved.accessToken } }
        auth.logout()
        // Logout must clear three places: the login flag, accessTokenFlow, and the memory cache,
        // which holds an empty string rather than null.
        await { (!auth.isLoggedInFlow.value && auth.accessTokenFlow.value == null && app.baiduNetdiskMemoryCacheManager.getAccessToken() == "").takeIf { it } }
        // browser login: the authorize page hands back the success URL with the token in its fragment
        val success = browse(auth.getAuthorizeUrl()).header("Location")!!
        assertTrue(success, success.startsWith("https://openapi.baidu.com/oauth/2.0/login_success#"))
        // saveTokenByRedirectUrl takes the token from that URL; the listing is then retried until
        // it succeeds and shows a.mp3 again.
        auth.saveTokenByRedirectUrl(success)
        assertEquals(listOf("a.mp3"), await { runCatching { runBlocking { repository.getFileList("/").first() } }.getOrNull() }.map { it.name })
    }

    @Test
    fun browseWithLocalPagingSearchAndAudio() = runBlocking {
        (1..15).forEach { put("Music/song%02d.mp3".format(it), 100 + it) }
        put("Music/cover.jpg", 50)
        File(netdisk, "Empty").mkdirs()
        logIn()
        val first = repository.getFileList("/Music", OrderBy.NAME, isDesc = false).first()
        // Music holds 16 files; one page holds 12 of them, and cover.jpg comes first because "c"
        // sorts before "s".
        assertEquals(12, first.size)
        assertEquals("cover.jpg", first.first().name)
        // The next page holds the remaining 4 (16 − 12).
        assertEquals(4, repository.getNextPageFiles().first().size)
        // past the end, and an empty folder, give an empty page instead of waiting forever
        assertTrue(repository.getNextPageFiles().first().isEmpty())
        assertTrue(repository.getFileList("/Empty").first().isEmpty())
        // The audio-only listing fills one page of 12, all passing isAudioFile.
        val audio = repository.getFileList(onlyAudioFile = true).first()
        assertTrue(audio.size == 12 && audio.all { it.isAudioFile() })
        // "07" matches only song07.mp3.
        assertEquals(listOf("song07.mp3"), repository.searchFile("07").first().map { it.name })
        // Search history is written through the preferences and read back from
        // baiduNetDiskSettings.
        app.baiduNetdiskPreferences.updateSearchHistory(listOf("07"))
        assertEquals(listOf("07"), app.baiduNetdiskPreferences.baiduNetDiskSettings.first().searchHistory)
    }

    @Test
    fun renameAndDelete() = runBlocking {
        put("Music/old.flac", 10)
        put("Music/other.flac", 10)
        logIn()
        // The rename flow gives true for an existing file and false for a missing one, rather than
        // throwing.
        assertTrue(repository.renameFile("/Music/old.flac", "new.flac").first())
        assertFalse(repository.renameFile("/Music/missing.flac", "x.flac").first())
        assertTrue(repository.deleteFile(listOf("/Music/other.flac")).first())
        assertEquals(listOf("new.flac"), repository.getFileList("/Music").first().map { it.name })
        // once the SDK is stopped nothing more is answered from the netdisk, and the live token isn't called invalid
        app.baiduNetdiskService.release()
        assertTrue(runCatching { repository.getFileList("/Music").first() }.exceptionOrNull()!!.message!!.contains("not initialized"))
        assertTrue(auth.isLoggedInFlow.value)
    }

    @Test
    fun twoDownloadsBothFinish() = runBlocking {
        put("Music/one.flac", 40_000)
        put("Music/two.flac", 70_000)
        logIn()
        val files = repository.getFileList("/Music", OrderBy.NAME, isDesc = false).first()
        val target = File(app.cacheDir, "downloads")
        // Both observers start on Dispatchers.Unconfined, so they run up to their first suspension
        // inside async and are already collecting when downloadFile is called.
        val finished = async(Dispatchers.Unconfined) {
            repository.observeDownloadTaskState().first { list -> list.size == 2 && list.all { it.status == DownloadStatus.FINISH } }
        }
        // A null downloadSpeed counts as 0, so the wait needs a real positive speed from some
        // task.
        val speed = async(Dispatchers.Unconfined) { repository.observeDownloadTaskSpeed().first { list -> list.any { (it.downloadSpeed ?: 0) > 0 } } }
        assertTrue(repository.downloadFile(files, target.path).first())
        // Both observers must be done within 15_000 ms, or withTimeout throws.
        withTimeout(15_000) { finished.await(); speed.await() }
        // The stored task list is polled separately until it also shows both tasks finished.
        val tasks = await {
            runBlocking { repository.getDownloadTaskList().first() }.takeIf { list -> list.size == 2 && list.all { it.status == DownloadStatus.FINISH } }
        }
        assertEquals(setOf("one.flac", "two.flac"), tasks.map { it.fileName }.toSet())
        // The download keeps the netdisk folder path under the target, and two.flac's bytes must
        // match the source exactly.
        assertTrue(File(target, "Music/two.flac").readBytes().contentEquals(File(netdisk, "Music/two.flac").readBytes()))
        // Deleting one task, with true as the second argument, leaves one task in the list.
        assertTrue(repository.deleteDownloadTask(tasks.first().taskId!!, true).first())
        assertEquals(1, repository.getDownloadTaskList().first().size)
    }

    @Test
    fun streamUrlEncodesThePathOnce() {
        val url = repository.generateAudioStreamUrl("/music/a b.mp3", "token")
        // The path is percent-encoded a single time, e.g. "/music/a b.mp3" becomes
        // "%2Fmusic%2Fa%20b.mp3"; encoding it twice would turn each % into %25, which this check
        // rejects.
        assertTrue(url, url.contains("path=%2Fmusic%2Fa%20b.mp3"))
    }
}
