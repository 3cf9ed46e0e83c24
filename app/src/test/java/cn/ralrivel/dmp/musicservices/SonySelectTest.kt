package cn.ralrivel.dmp.musicservices

import cn.ralrivel.dmp.StandInTest
import cn.ralrivel.dmp.await
import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.sonyselect.SonySelectService
import cn.ralrivel.dmp.musicservices.sonyselect.api.SonySelectRepository.ApiException
import cn.ralrivel.dmp.musicservices.sonyselect.auth.SonySelectAuth_Factory
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.sonyselect.data.AuthConfig
import cn.ralrivel.dmp.musicservices.sonyselect.data.DevelopmentEnvironment
import cn.ralrivel.dmp.musicservices.sonyselect.data.RankingType
import cn.ralrivel.dmp.musicservices.sonyselect.data.ResourceType
import cn.ralrivel.dmp.musicservices.sonyselect.data.UiState
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.QueryAlbum
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer
import standin.sonyselect.SonySelectStandIn

class SonySelectTest : StandInTest() {
    /**
     * Getters, so every use reads the objects the app currently holds.
     */
    private val auth get() = app.sonySelectAuth
    private val repository get() = app.sonySelectRepository

    private fun signIn() {
        // browse answers with the redirect itself. Its Location header must be the app's callback
        // carrying the authorization code.
        val location = browse(repository.getUserAuthUrl()).header("Location")!!
        assertTrue(location.startsWith("dmp://sonyselect/callback?code="))
        // getToken returns before the token is stored, so the two awaits below hold back until the
        // state is Success and the auth info has reached preferences.
        auth.getToken(location.substringAfter("code="))
        await { auth.getTokenState.value as? UiState.Success<*> }
        await { runBlocking { app.sonySelectPreferences.getAuthInfo().first() } }
    }

    /**
     * Gives the ApiException code of the first emission's failure. It gives null when the flow
     * succeeds or fails with any other exception.
     */
    private fun refusal(flow: Flow<*>) = (runCatching { runBlocking { flow.first() } }.exceptionOrNull() as? ApiException)?.code

    @Test
    fun signInRefreshBeforeExpiryAndRestore() = runBlocking {
        signIn()
        // Sign-in also puts the user's open id into the memory cache.
        assertEquals("ss-open-0001", app.sonySelectMemoryCacheManager.getOpenId())
        // Grade 0 here, before any membership is granted.
        assertEquals(0, repository.getMembershipUser().first().grade)
        // a token saved 301 s before its expiry is refreshed one second later, keeping the refresh token
        val saved = app.sonySelectPreferences.getAuthInfo().first()!!.tokenInfo
        app.sonySelectPreferences.updateAuthInfo(saved.copy(expiresIn = 301))
        // Polls the in-memory token until it differs from the one saved before the short expiry
        // was written.
        await { app.sonySelectMemoryCacheManager.getAccessToken()?.takeIf { it != saved.accessToken } }
        // The refresh replaces only the access token: the stored refresh token is unchanged.
        assertEquals(saved.refreshToken, app.sonySelectPreferences.getAuthInfo().first()!!.tokenInfo.refreshToken)
        // restore: an instance made at the next start publishes the stored login
        val restored = SonySelectAuth_Factory.newInstance(app.sonySelectPreferences, repository, MemoryCacheManager(MemoryCache()))
        // Waits until the restored instance has published a token and its logged-in flag is true.
        // Only then must its refresh be finished.
        await { restored.accessTokenFlow.value?.takeIf { restored.isLoggedInFlow.value } }
        assertTrue(restored.isRefreshFinishedFlow.value)
    }

    @Test
    fun logoutStopsTheOldToken() = runBlocking {
        // a logout right after sign-in can meet the observer still handling the sign-in: repeated to meet it
        repeat(6) {
            signIn()
            auth.logout()
            // takeIf turns a false check into null, the value await treats as not yet met. The
            // loop passes once the token is cleared and a member call is refused with 4002.
            await { (auth.accessTokenFlow.value == null && refusal(repository.getMembershipUser()) == "4002").takeIf { it } }
            // Logout also leaves no auth info in preferences.
            assertNull(app.sonySelectPreferences.getAuthInfo().first())
        }
    }

    @Test
    fun channelsAndResourceDetails() = runBlocking {
        val channels = repository.getChannelPage(1, 10).first().channelPage.content
        assertEquals(listOf("New albums", "Playlists", "Free to play"), channels.map { it.name })
        assertEquals(listOf("Blue Evening", "Bach Cello Suites"), repository.getChannelAlbum(1, 2, 1).first().channelItemPage.content!!.map { it.name })
        assertEquals(listOf(61L, 62L), repository.getChannelPlaylist(1, 10, 2).first().channelItemPage.content!!.map { it.id })
        assertEquals(listOf(101L, 301L), repository.getChannelTrack(1, 10, 3).first().channelItemPage.content!!.map { it.id })
        // A track's resource detail carries the album it belongs to.
        val track = repository.getResourceDetailWithTrack(102).first()
        assertEquals("Bach Cello Suites", track.album!!.name)
        assertEquals(3, repository.getResourceDetailWithAlbum(1).first().resource.trackList.size)
        // The playlist detail pages its tracks and lists a single category, whose top category is
        // Mood.
        val playlist = repository.getResourceDetailWithPlaylist(61, 2, 2).first().resource
        assertEquals(listOf(202L), playlist.trackResourcePage.content!!.map { it.id })
        assertEquals("Mood", playlist.category!!.single().topCategory.name)
        assertEquals(listOf("Chopin Nocturnes", "Late Night Jazz"), repository.getResourceDetailWithColumn(71).first().resourceList.map { it.name })
        assertEquals(3L, repository.getResourceDetailWithBanner(81).first().resourceId)
        assertEquals("4004", refusal(repository.getResourceDetailWithAlbum(99)))
    }

    @Test
    fun rankingsCategoriesAndQueries() = runBlocking {
        // The daily ranking holds one ranking. Each of its categories carries its own track page
        // and album category.
        val daily = repository.getTrackRanking(RankingType.D, 1, 10).first().ranking.single().categoryList
        assertEquals(listOf(listOf(101L, 201L), listOf(301L, 302L)), daily.map { c -> c.trackPage.content!!.map { it.id } })
        // albumCatetory is the field's name as spelled in the model.
        assertEquals("Jazz", daily[1].albumCatetory.name)
        val categories = repository.getCategoriesWithAlbum().first().categories
        assertEquals(listOf("Baroque", "Romantic"), categories[0].groupList!!.single().subCategoryList!!.map { it.name })
        assertEquals(listOf("Relax", "Focus"), repository.getCategoriesWithPlaylist().first().categories.single().subCategoryList!!.map { it.name })
        val filters = repository.getQueryAlbumCondition().first()
        assertEquals(listOf("FLAC", "DSD"), filters.format)
        assertEquals(listOf(1, 2), filters.membershipType.map { it.grade })
        // Filtering on top category 20 with order "PA" gives two jazz albums. Filtering on format
        // DSD alone gives one album.
        val jazz = repository.queryAlbum(QueryAlbum(1, 10, topCategoryId = 20, orderBy = "PA")).first().albumPage.content!!
        assertEquals(listOf("Bebop Street", "Blue Evening"), jazz.map { it.name })
        assertEquals(listOf("Chopin Nocturnes"), repository.queryAlbum(QueryAlbum(1, 10, format = "DSD")).first().albumPage.content!!.map { it.name })
        // Category 30 gives two playlists and 302 only one.
        assertEquals(listOf("Quiet Strings", "Late Night Jazz"), repository.queryPlaylist(30, 1, 10).first().playlistPage.content.map { it.title })
        assertEquals(listOf("Late Night Jazz"), repository.queryPlaylist(302, 1, 10).first().playlistPage.content.map { it.title })
    }

    @Test
    fun searchByTypeSuggestionsAndArtist() = runBlocking {
        assertEquals(listOf("Blue Evening"), repository.searchContentWithAlbum("evening", 1, 10).first().albumPage.content!!.map { it.name })
        assertEquals(listOf(201L, 202L), repository.searchContentWithTrack("nocturne", 1, 10).first().trackPage.content!!.map { it.id })
        assertEquals(listOf("Late Night Jazz"), repository.searchContentWithPlaylist("jazz", 1, 10).first().playlistPage.content!!.map { it.title })
        assertEquals(listOf("Nocturne Trio"), repository.searchContentWithArtist("trio", 1, 10).first().artistPage.content!!.map { it.name })
        // Suggestions for "noct" list the artist first, then the album, then the two tracks.
        assertEquals(listOf("Nocturne Trio", "Chopin Nocturnes", "Nocturne Op. 9 No. 2", "Nocturne Op. 27 No. 2"), repository.getSearchSuggest("noct").first().suggests)
        val albums = repository.searchAlbumsByArtist("Miles Blue Quintet", 1, 10).first().albumPage
        assertEquals(listOf(3L, 4L), albums.content!!.map { it.id })
    }

    @Test
    fun userPlaylistsAndFavourites() = runBlocking {
        // Before sign-in, the user's playlists are refused with 4002.
        assertEquals("4002", refusal(repository.getMembershipShowPlaylist(1, 10)))
        signIn()
        repository.createPlaylist("Road trip").first()
        val id = repository.getMembershipShowPlaylist(1, 10).first().userPlaylistPage.content!!.single().id
        // Playlist ids go to update and delete calls as strings. trackIds is a comma-separated
        // list.
        repository.updatePlaylist("$id", name = "Night drive", trackIds = "101,301").first()
        repository.deleteTrackInPlaylist("$id", "101").first()
        val detail = repository.getMembershipShowPlaylistDetail(id).first().playlist
        // The rename stuck, and removing 101 left only 301 of the two tracks set.
        assertEquals("Night drive" to listOf(301L), detail.name to detail.tracks!!.map { it.id })
        repository.deletePlaylist("$id").first()
        assertTrue(repository.getMembershipShowPlaylist(1, 10).first().userPlaylistPage.content!!.isEmpty())
        // Albums 1 and 3 are added in one comma-separated call. Removing 1 below leaves only 3,
        // Blue Evening.
        repository.favoriteAdd(ResourceType.Album, "1,3").first()
        repository.favoriteAdd(ResourceType.Track, "102").first()
        repository.favoriteRemove(ResourceType.Album, "1").first()
        assertEquals(listOf("Blue Evening"), repository.getMembershipFavoriteAlbumList(1, 10).first().followPage.albumFollowPage.content!!.map { it.name })
        assertEquals(listOf(102L), repository.getMembershipFavoriteTrackList(1, 10).first().followPage.trackFollowPage.content!!.map { it.id })
        assertTrue(repository.getMembershipFavoritePlaylist(1, 10).first().followPage.playlistFollowPage.content!!.isEmpty())
        // For the type-generic favourite list, followPage is a JSON object, checked by key rather
        // than mapped.
        assertTrue(repository.getMembershipFavoriteList(ResourceType.Track, 1, 10).first().followPage.has("trackFollowPage"))
        // Favouriting an unknown album is refused with 4004.
        assertEquals("4004", refusal(repository.favoriteAdd(ResourceType.Album, "99")))
    }

    @Test
    fun aNonMemberGetsAuditionsUntilATestMakesThemAMember() = runBlocking {
        signIn()
        // A non-member gets an audition URL for paid track 102, marked not free. It serves 8192
        // bytes rather than the full 65536.
        val audition = repository.getTrackUrl(102).first().trackInfo
        assertTrue(audition.url.contains("/audition/102") && !audition.free)
        assertEquals(8192, browse(audition.url).body.bytes().size)
        // Track 101 gives a full media URL even to a non-member.
        val free = repository.getTrackUrl(101).first().trackInfo.url
        assertTrue(free.contains("/media/101"))
        assertEquals(65536, browse(free).body.bytes().size)
        // the full stream of a paid track is not had by writing its URL after the free one's pattern
        assertEquals(403, browse(free.substringBefore("/media/") + "/media/102.flac").code)
        val products = repository.getMembershipProducts().first()
        assertEquals(listOf(9001L, 9002L), products.items[0].androidProducts.map { it.productId })
        // membership is bought outside the app; only this test makes the user a member
        (StandInServer[SonySelectStandIn.API_HOST] as SonySelectStandIn).members["ss-open-0001"] =
            SonySelectStandIn.Membership(1, LocalDate.now().plusDays(30))
        val member = repository.getMembershipUser().first()
        assertEquals(1 to 30, member.grade to member.remainingDays)
        // The same track 102 now streams in full, while 201 still gets only an audition for this
        // member.
        assertEquals(65536, browse(repository.getTrackUrl(102).first().trackInfo.url).body.bytes().size)
        assertTrue(repository.getTrackUrl(201).first().trackInfo.url.contains("/audition/201"))
    }

    @Test
    fun playRecordAndCouponPage() = runBlocking {
        signIn()
        // Play records answer "1" for the first record and "2" for the second.
        assertEquals("1", repository.notifierPlayRecord("ss-open-0001", "101", "151", "151").first())
        assertEquals("2", repository.notifierPlayRecord("ss-open-0001", "301", "30", "30").first())
        val coupon = repository.getCouponRedeemUrl()
        // The coupon URL must not join its base and path with a doubled slash, and the page must
        // load.
        assertFalse(coupon.contains("//membership"))
        assertEquals(200, browse(coupon).code)
    }

    @Test
    fun aWrongSignatureIsRefused() {
        val settings = app.settings
        // Re-initializes the service with the real vendor id but the wrong key and empty remaining
        // fields. A request signed that way is refused with 4001.
        SonySelectService.initialize(
            AuthConfig(settings.getProperty("sonyselect.vendorId"), "not-the-key", "", "", ""), DevelopmentEnvironment.DEVELOPMENT
        )
        assertEquals("4001", refusal(repository.getChannelPage(1, 10)))
    }
}
