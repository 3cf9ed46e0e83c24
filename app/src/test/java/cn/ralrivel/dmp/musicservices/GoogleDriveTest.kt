/*
 * Exercises the Google Drive client: PKCE sign-in together with the refusal of a code issued under
 * an earlier verifier, refresh and logout, paged and sorted listing, folder browsing, the audio
 * filter, search, rename, download, delete, and a bad token. codeFor gets a code through the
 * authorize redirect; signIn exchanges it and then waits for the token state, the login flag and
 * the stored auth info in turn. refused returns the status of the HttpException a call must throw.
 */
package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.musicservices.googledrive.data.OrderBy
import cn.ralrivel.dmp.musicservices.googledrive.data.UiState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

class GoogleDriveTest : StandInTest() {
    private val auth get() = app.googleDriveAuth
    private val repository get() = app.googleDriveRepository

    /** The user's browser opens the authorize URL; the stand-in grants and redirects back with a code. */
    private fun codeFor(authorizeUrl: String): String {
        val location = browse(authorizeUrl).header("Location")!!
        assertTrue(location.startsWith("dmp://googledrive/callback?code="))
        // The code is the text after "code=" up to the next & or the end.
        return location.substringAfter("code=").substringBefore('&')
    }

    private fun signIn() {
        auth.getToken(codeFor(auth.getAuthorizeUrl()))
        await { auth.getTokenState.value as? UiState.Success<*> }
        await { auth.isLoggedInFlow.value.takeIf { it } }
        await { runBlocking { app.googleDrivePreferences.getAuthInfo().first() } }
    }

    private fun refused(block: suspend () -> Unit) = (runCatching { runBlocking { block() } }.exceptionOrNull() as HttpException).code()

    @Test
    fun signInWithPkceAndRefuseAStaleVerifier() {
        // The code comes from the first authorize URL; asking for a new URL replaces the verifier,
        // so exchanging the old code ends in an Error whose message mentions 400.
        val staleCode = codeFor(auth.getAuthorizeUrl())
        auth.getAuthorizeUrl()
        auth.getToken(staleCode)
        assertTrue(await { auth.getTokenState.value as? UiState.Error }.message.contains("400"))
        signIn()
        // After a normal sign-in, the memory cache and accessTokenFlow hold the same token.
        assertEquals(app.googleDriveMemoryCacheManager.getAccessToken(), auth.accessTokenFlow.value)
    }

    @Test
    fun loginIsKeptRefreshedAndLoggedOut() = runBlocking {
        signIn()
        val first = app.googleDriveMemoryCacheManager.getAccessToken()
        // a token within five minutes of its expiry is refreshed at once, keeping the refresh token (Google sends none)
        val saved = app.googleDrivePreferences.getAuthInfo().first()!!.tokenInfo
        // The expiry is lowered to 60; the wait ends on a new token in the memory cache, and the
        // stored refresh token must be unchanged.
        app.googleDrivePreferences.updateAuthInfo(saved.copy(expiresIn = 60))
        await { app.googleDriveMemoryCacheManager.getAccessToken()?.takeIf { it != first } }
        assertEquals(saved.refreshToken, app.googleDrivePreferences.getAuthInfo().first()!!.tokenInfo.refreshToken)
        // The root holds four files when listed ten per page.
        assertEquals(4, repository.getFileList(pageSize = 10).first().files!!.size)
        // a refresh cut off by the network keeps the login, so the next refresh goes through
        val second = app.googleDriveMemoryCacheManager.getAccessToken()
        val stored = app.googleDrivePreferences.getAuthInfo().first()!!.tokenInfo
        // The token endpoint is set to be cut off before the expiry is lowered again, so the
        // refresh this write triggers fails; its block stores an expiry of 59.
        cutOffNext("oauth2.googleapis.com", "/token") { runBlocking { app.googleDrivePreferences.updateAuthInfo(stored.copy(expiresIn = 59)) } }
        app.googleDrivePreferences.updateAuthInfo(stored.copy(expiresIn = 60))
        // Only a non-empty token other than second ends the wait, so a later refresh must get
        // through.
        val third = await { app.googleDriveMemoryCacheManager.getAccessToken()?.takeIf { it.isNotEmpty() && it != second } }
        // signing out once the refreshed login is stored
        await { runBlocking { app.googleDrivePreferences.getAuthInfo().first() }?.takeIf { it.tokenInfo.accessToken == third } }
        auth.logout()
        // Logout deletes the stored auth info outright, and requests after that get 401.
        assertNull(app.googleDrivePreferences.getAuthInfo().first())
        assertFalse(await { auth.isLoggedInFlow.value.takeIf { !it } })
        assertEquals(401, refused { repository.getFileList(pageSize = 10).first() })
    }

    @Test
    fun browseFoldersWithPagingAndListAudio() = runBlocking {
        signIn()
        // Sorted by name ascending, two per page: cover.jpg and Documents, then Intro.ogg and
        // Music, after which nextPageToken is null.
        val page1 = repository.getFileList(pageSize = 2, orderBy = OrderBy.FILE_NAME, desc = false).first()
        assertEquals(listOf("cover.jpg", "Documents"), page1.files!!.map { it.name })
        val page2 = repository.getFileList(pageSize = 2, pageToken = page1.nextPageToken, orderBy = OrderBy.FILE_NAME, desc = false).first()
        assertEquals(listOf("Intro.ogg", "Music"), page2.files!!.map { it.name })
        assertNull(page2.nextPageToken)
        val music = page2.files!!.last()
        // The current folder is stored in the memory cache and read back equal.
        app.googleDriveMemoryCacheManager.setCurrentFileDirectory(music)
        assertEquals(music, app.googleDriveMemoryCacheManager.getCurrentFileDirectory())
        // Inside Music, sorted by file size, the order is Music.mp3, then Classical, then Jazz.
        val inMusic = repository.getFileList(pageSize = 10, parentId = music.id, orderBy = OrderBy.FILE_SIZE).first().files!!
        assertEquals(listOf("Music.mp3", "Classical", "Jazz"), inMusic.map { it.name })
        // Each entry carries non-empty modified and created times.
        assertTrue(inMusic.all { it.modifiedTime.isNotEmpty() && it.createdTime.isNotEmpty() })
        // With onlyAudioFile and 50 per page, the six audio files come from several folders, not
        // just the root.
        val audio = repository.getFileList(pageSize = 50, onlyAudioFile = true).first().files!!.map { it.name }.toSet()
        assertEquals(setOf("So What.flac", "Blue in Green.mp3", "Freddie Freeloader.m4a", "Nocturne Op 9.wav", "Music.mp3", "Intro.ogg"), audio)
    }

    @Test
    fun searchRenameDeleteAndPlay() = runBlocking {
        signIn()
        // single() demands exactly one match; "blue" finds "Blue in Green.mp3" despite the capital
        // B.
        val found = repository.searchFile("blue", pageSize = 10).first().files!!.single()
        assertEquals("Blue in Green.mp3", found.name)
        // A query with an apostrophe must come back empty rather than throw.
        assertTrue(repository.searchFile("it's", pageSize = 10).first().files!!.isEmpty())
        val renamed = repository.updateFileName(found.id, "Blue in Green (live).mp3").first()
        assertEquals("Blue in Green (live).mp3", renamed.name)
        // The download operation comes back already done, with a metadata type ending in
        // DownloadFileMetadata; its downloadUri serves 5400 bytes.
        val operation = repository.downloadFile(found.id).first()
        assertTrue(operation.done && operation.metadata.type!!.endsWith("DownloadFileMetadata"))
        assertEquals(5400, browse(operation.response.downloadUri).body.bytes().size)
        repository.deleteFile(found.id).first()
        // Once the file is deleted, the same search finds nothing.
        assertTrue(repository.searchFile("blue", pageSize = 10).first().files!!.isEmpty())
        // Search history is written through the preferences and read back from
        // googleDriveSettings.
        app.googleDrivePreferences.updateSearchHistory(listOf("blue", "jazz"))
        assertEquals(listOf("blue", "jazz"), app.googleDrivePreferences.googleDriveSettings.first().searchHistory)
    }

    @Test
    fun aWrongTokenIsRefused() {
        // A made-up token in the memory cache is enough to get 401, so requests take their token
        // from that cache.
        app.googleDriveMemoryCacheManager.setAccessToken("not-a-token")
        assertEquals(401, refused { repository.getFileList(pageSize = 10).first() })
    }
}
