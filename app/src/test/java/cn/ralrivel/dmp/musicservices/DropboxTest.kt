/*
 * Exercises the Dropbox client: sign-in through the authorize redirect and a code exchange, token
 * refresh including one cut off by the network, logout, cursor-based listing and search, rename,
 * move, delete, temporary links, and refusal of a bad token. signIn is the shared start, and
 * refused runs one suspend call and returns the status of the HttpException it must throw.
 */
package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.musicservices.dropbox.data.UiState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

class DropboxTest : StandInTest() {
    private val auth get() = app.dropboxAuth
    private val repository get() = app.dropboxRepository

    private fun signIn() {
        val location = browse(auth.getAuthorizeUrl()).header("Location")!!
        assertTrue(location.startsWith("dmp://dropbox/callback?code="))
        // The code is cut out of the callback query: the text after "code=" up to the next & or
        // the end.
        auth.getToken(location.substringAfter("code=").substringBefore('&'))
        // First getTokenState must be Success, then stored auth info must exist, so each test
        // starts with the login persisted.
        await { auth.getTokenState.value as? UiState.Success<*> }
        await { runBlocking { app.dropboxPreferences.getAuthInfo().first() } }
    }

    /**
     * No exception, or an exception of another type, makes the cast fail and the test with it.
     */
    private fun refused(block: suspend () -> Unit) = (runCatching { runBlocking { block() } }.exceptionOrNull() as HttpException).code()

    @Test
    fun signInRefreshAndLogOut() = runBlocking {
        signIn()
        val first = app.dropboxMemoryCacheManager.getAccessToken()
        // a token within five minutes of its expiry is refreshed at once
        val saved = app.dropboxPreferences.getAuthInfo().first()!!.tokenInfo
        // The expiry is lowered to 60 with every other field kept; the wait ends when the memory
        // cache holds a new token.
        app.dropboxPreferences.updateAuthInfo(saved.copy(expiresIn = 60))
        await { app.dropboxMemoryCacheManager.getAccessToken()?.takeIf { it != first } }
        // The refresh keeps the same refresh token.
        assertEquals(saved.refreshToken, app.dropboxPreferences.getAuthInfo().first()!!.tokenInfo.refreshToken)
        // The root holds four entries, the same four the paging test reads three and then one at a
        // time.
        assertEquals(4, repository.getFileList(pageSize = 10).first().entries!!.size)
        // a refresh cut off by the network keeps the login, so the next refresh goes through
        val second = app.dropboxMemoryCacheManager.getAccessToken()
        val stored = app.dropboxPreferences.getAuthInfo().first()!!.tokenInfo
        // The token endpoint is set to be cut off before the expiry is lowered again, so the
        // refresh this write triggers is the one that fails; the block passed in stores an expiry
        // of 59.
        cutOffNext("api.dropboxapi.com", "/oauth2/token") { runBlocking { app.dropboxPreferences.updateAuthInfo(stored.copy(expiresIn = 59)) } }
        app.dropboxPreferences.updateAuthInfo(stored.copy(expiresIn = 60))
        // Only a non-empty token different from second ends the wait, so an emptied cache doesn't
        // count; a later refresh must succeed.
        val third = await { app.dropboxMemoryCacheManager.getAccessToken()?.takeIf { it.isNotEmpty() && it != second } }
        // signing out once the refreshed login is stored
        await { runBlocking { app.dropboxPreferences.getAuthInfo().first() }?.takeIf { it.tokenInfo.accessToken == third } }
        auth.logout()
        assertFalse(await { auth.isLoggedInFlow.value.takeIf { !it } })
        // the old token is not sent after logging out
        assertEquals(401, refused { repository.getFileList(pageSize = 10).first() })
    }

    @Test
    fun browseAndSearchWithCursors() = runBlocking {
        signIn()
        // A page size of 3 splits the four root entries 3 + 1: cover.jpg, Documents, Intro.ogg,
        // then Music; hasMore is false only on the last page.
        val page1 = repository.getFileList("", 3).first()
        assertEquals(listOf("cover.jpg", "Documents", "Intro.ogg"), page1.entries!!.map { it.name })
        assertTrue(page1.hasMore)
        val page2 = repository.getFileListContinue(page1.cursor!!).first()
        assertEquals(listOf("Music"), page2.entries!!.map { it.name })
        assertFalse(page2.hasMore)
        // The Music entry is kept as the current directory and read back with pathDisplay
        // "/Music".
        app.dropboxMemoryCacheManager.setCurrentFileDirectory(page2.entries!!.single())
        assertEquals("/Music", app.dropboxMemoryCacheManager.getCurrentFileDirectory()!!.pathDisplay)
        // Two matches per page for "o" in /Music; the rest comes through the cursor, and the union
        // must be exactly three files.
        val search = repository.searchFile("o", "/Music", 2).first()
        assertEquals(2, search.matches!!.size)
        val rest = repository.searchFileContinue(search.cursor!!).first()
        assertEquals(setOf("So What.flac", "Freddie Freeloader.m4a", "Nocturne Op 9.wav"),
            (search.matches!! + rest.matches!!).map { it.metadata.metadata.name }.toSet())
    }

    @Test
    fun renameMoveDeleteAndPlay() = runBlocking {
        signIn()
        // only the file's own name changes, not the folder of the same name
        val renamed = repository.updateFileName("/Music/Music.mp3", "Music", "Song").first()
        assertEquals("/Music/Song.mp3", renamed.metadata!!.pathDisplay)
        assertEquals("/Music/Intro.ogg", repository.moveFile("/Intro.ogg", "/Music/Intro.ogg").first().metadata!!.pathDisplay)
        repository.deleteFile("/Documents").first()
        // After the move and the delete, the root holds just cover.jpg and Music.
        assertEquals(listOf("cover.jpg", "Music"), repository.getFileList("", 10).first().entries!!.map { it.name })
        val link = repository.getTemporaryLink("/Music/Jazz/So What.flac").first()
        // The temporary link is fetched directly, and So What.flac comes back as 30240 bytes.
        assertEquals(30240, browse(link.link).body.bytes().size)
        // Deleting the same path a second time is answered with 409.
        assertEquals(409, refused { repository.deleteFile("/Documents").first() })
    }

    @Test
    fun aWrongTokenIsRefused() {
        // A made-up token in the memory cache is enough to get 401, so requests take their token
        // from that cache.
        app.dropboxMemoryCacheManager.setAccessToken("not-a-token")
        assertEquals(401, refused { repository.getFileList(pageSize = 10).first() })
    }
}
