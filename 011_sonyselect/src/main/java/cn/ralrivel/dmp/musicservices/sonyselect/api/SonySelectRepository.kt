/*
 * Wraps the music service's OAuth and content HTTP calls as cold coroutine flows, builds the
 * browser URLs for authorization and coupon redemption, and signs the coupon page parameters. Each
 * content method packs its arguments into a request-body object and calls SonySelectApi or
 * OauthApi inside flow { }. Except for the two token exchanges, the result then goes through
 * handleApiResponse, which emits only the reply body and turns any failure into ApiException. No
 * request is sent until a caller collects the flow, and each new collection sends it again. Client
 * id, secret, redirect URI, vendor id and signing key are read from authConfig each time, with
 * empty strings when it is null. The coupon methods share state: getCouponRedeemUrl must run
 * before getCouponRedeemSign so both use the same stored parameter string.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api

import cn.ralrivel.dmp.common.utils.formatTimestamp
import cn.ralrivel.dmp.musicservices.sonyselect.SonySelectService
import cn.ralrivel.dmp.musicservices.sonyselect.api.service.OauthApi
import cn.ralrivel.dmp.musicservices.sonyselect.api.service.SonySelectApi
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.sonyselect.data.RESPONSE_SUCCESS
import cn.ralrivel.dmp.musicservices.sonyselect.data.RankingType
import cn.ralrivel.dmp.musicservices.sonyselect.data.RequestParam
import cn.ralrivel.dmp.musicservices.sonyselect.data.ResourceType
import cn.ralrivel.dmp.musicservices.sonyselect.data.ResponseResult
import cn.ralrivel.dmp.musicservices.sonyselect.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.Album
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.AlbumFiltersResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.AlbumFollowPageDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.AlbumResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.Banner
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.CategoryPlaylistResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.CategoryResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.ChannelItemPageResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.ChannelPageResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.Column
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.FollowPage
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.MembershipProductsResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.MembershipUser
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.Playlist
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.PlaylistFollowPageDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.PlaylistPageResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.RankingResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.ResourceResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SearchContentAlbumResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SearchContentArtistResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SearchContentPlaylistResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SearchContentTrackResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SearchSuggestResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SonySelectOpenIdResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TokenResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.Track
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TrackFollowPageDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.TrackUrlResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.UserPlaylistDetailResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.UserPlaylistPageResponse
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.Categories
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ChannelItems
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ChannelPage
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.FavoriteAction
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipFavoriteList
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipShowPlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipShowPlaylistDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.NotifierPlayRecord
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.QueryAlbum
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.QueryPlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ResourceDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchAlbumsByArtist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchContent
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchSuggest
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.TrackRanking
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.TrackUrl
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.UpdatePlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.util.SignUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * One instance per injection graph, so couponRedeemParam is shared by every caller of the coupon
 * methods; the two service interfaces and the memory cache are supplied by the injector.
 */
@Singleton
class SonySelectRepository @Inject constructor(
    private val api: SonySelectApi,
    private val oauthApi: OauthApi,
    private val memoryCacheManager: MemoryCacheManager
) {

    /**
     * Used only to serialize the RequestParam that getCouponRedeemSign signs.
     */
    private val gson: Gson = Gson()

    /**
     * Builds the OAuth authorization-code URL for the user to open; with a null authConfig,
     * client_id and redirect_uri are sent empty instead of failing here.
     */
    fun getUserAuthUrl(): String {
        // The values are joined into the query string as they are, without URL encoding.
        return "${ApiUri.getOauthBaseUrl()}oauth/authorize?" +
                "response_type=code&" +
                "client_id=${SonySelectService.authConfig?.clientId ?: ""}&" +
                "redirect_uri=${SonySelectService.authConfig?.redirectUri ?: ""}&" +
                "bySmsCode=1"
    }

    /**
     * getBaseUrl() ends in "/", so the page path follows it directly.
     */
    fun getCouponRedeemUrl(): String {
        val param = getCouponRedeemParam()
        // The freshly made string is stored before the URL is returned, so a later
        // getCouponRedeemSign signs exactly these nonce, timestamp and vendorId values.
        couponRedeemParam = param
        // The query string is the same param stored above, appended after "?".
        return "${ApiUri.getBaseUrl()}${ApiUri.COUPON_REDEEM_URL}?${param}"
    }

    /**
     * The parameters placed in the most recent coupon redeem URL, so the signature covers them.
     */
    @Volatile
    private var couponRedeemParam: String? = null

    /**
     * Each call yields a new string, because both the random UUID nonce and the millisecond
     * timestamp change between calls.
     */
    private fun getCouponRedeemParam(): String {
        val nonce = UUID.randomUUID()
        val timestamp = System.currentTimeMillis()
        // An absent authConfig gives an empty vendorId, leaving "vendorId=" at the end of the
        // string.
        val vendorId = SonySelectService.authConfig?.vendorId ?: ""
        return "nonce=${nonce}&timestamp=${timestamp}&vendorId=${vendorId}"
    }

    /**
     * Signs the JSON of a RequestParam holding the header built from the cached open id plus the
     * stored coupon parameters, keyed by securityKey and the page path. If getCouponRedeemUrl has
     * not run yet, a new parameter string is made on the spot and not stored, so the signature
     * matches no URL already handed out and a second call signs yet another string.
     */
    fun getCouponRedeemSign(): String {
        // The signed path is this literal, while the URL uses ApiUri.COUPON_REDEEM_URL; the two
        // are kept in step by hand.
        return SignUtil.sign(
            SonySelectService.authConfig?.securityKey ?: "",
            gson.toJson(RequestParam(generateRequestHeader(memoryCacheManager.getOpenId()), couponRedeemParam ?: getCouponRedeemParam())),
            "membership/couponRedeem.html"
        )
    }

    /**
     * Formats the cached access token as a Bearer Authorization value; the cache is read on each
     * call, so the latest stored token is used.
     */
    fun getAuthorizationCode(): String {
        return "Bearer ${memoryCacheManager.getAccessToken()}"
    }

    /**
     * Exchanges an authorization code for tokens. It skips handleApiResponse, so the collector
     * gets the raw OAuth reply and network exceptions propagate unwrapped.
     */
    fun getAccessToken(code: String) = flow {
        emit(
            oauthApi.getAccessToken(
                clientId = SonySelectService.authConfig?.clientId ?: "",
                clientSecret = SonySelectService.authConfig?.clientSecret ?: "",
                grantType = "authorization_code",
                redirectUri = SonySelectService.authConfig?.redirectUri ?: "",
                code = code
            )
        )
    }

    /**
     * Same raw-reply behaviour as getAccessToken but with the refresh_token grant; the new tokens
     * are emitted, not written to memoryCacheManager here.
     */
    fun refreshAccessToken(refreshToken: String) = flow {
        emit(
            oauthApi.refreshAccessToken(
                clientId = SonySelectService.authConfig?.clientId ?: "",
                clientSecret = SonySelectService.authConfig?.clientSecret ?: "",
                grantType = "refresh_token",
                refreshToken = refreshToken
            )
        )
    }

    /**
     * Takes the token as an argument and builds the Bearer header itself instead of reading the
     * cache, so it can be called with a token just returned by getAccessToken.
     */
    fun getSonySelectOpenId(accessToken: String) = flow {
        emit(
            oauthApi.getSonySelectOpenId("Bearer $accessToken")
        )
    }.handleApiResponse()

    /**
     * Sends the refresh token to the OAuth service; this method does not clear any cached tokens.
     */
    fun logout(refreshToken: String) = flow {
        emit(
            oauthApi.logout(refreshToken)
        )
    }.handleApiResponse()

    /**
     * accessType is fixed here and cannot be set by callers.
     */
    fun getChannelPage(pageNo: Int, pageSize: Int) = flow {
        // pageNo and pageSize are forwarded unchanged; no range check is done here.
        emit(
            api.getChannelPage(
                ChannelPage(
                    pageNo = pageNo,
                    pageSize = pageSize,
                    accessType = "S"
                )
            )
        )
    }.handleApiResponse()

    /**
     * The three channel item methods share ChannelItems and differ only in the endpoint, which
     * decides whether albums, playlists or tracks come back.
     */
    fun getChannelAlbum(pageNo: Int, pageSize: Int, channelId: Long) = flow {
        emit(
            api.getChannelAlbum(
                ChannelItems(
                    pageNo = pageNo,
                    pageSize = pageSize,
                    channelId = channelId
                )
            )
        )
    }.handleApiResponse()

    fun getChannelPlaylist(pageNo: Int, pageSize: Int, channelId: Long) = flow {
        emit(
            api.getChannelPlaylist(
                ChannelItems(
                    pageNo = pageNo,
                    pageSize = pageSize,
                    channelId = channelId
                )
            )
        )
    }.handleApiResponse()

    fun getChannelTrack(pageNo: Int, pageSize: Int, channelId: Long) = flow {
        emit(
            api.getChannelTrack(
                ChannelItems(
                    pageNo = pageNo,
                    pageSize = pageSize,
                    channelId = channelId
                )
            )
        )
    }.handleApiResponse()

    /**
     * Type strings come from lowercasing a literal, so this sends "track"; the album, playlist,
     * column and banner variants send "album", "playlist", "column" and "banner".
     */
    fun getResourceDetailWithTrack(trackId: Long) = flow {
        emit(
            api.getResourceDetailWithTrack(
                ResourceDetail(
                    resourceId = trackId,
                    type = "Track".lowercase()
                )
            )
        )
    }.handleApiResponse()

    fun getResourceDetailWithAlbum(albumId: Long) = flow {
        emit(
            api.getResourceDetailWithAlbum(
                ResourceDetail(
                    resourceId = albumId,
                    type = "Album".lowercase()
                )
            )
        )
    }.handleApiResponse()

    /**
     * Only the playlist detail pages its tracks; trackPageNo and trackPageSize go to the server
     * along with the id.
     */
    fun getResourceDetailWithPlaylist(playlistId: Long, trackPageNo: Int, trackPageSize: Int) = flow {
        emit(
            api.getResourceDetailWithPlaylist(
                ResourceDetail(
                    resourceId = playlistId,
                    type = "Playlist".lowercase(),
                    trackPageNo = trackPageNo,
                    trackPageSize = trackPageSize
                )
            )
        )
    }.handleApiResponse()

    fun getResourceDetailWithColumn(columnId: Long) = flow {
        emit(
            api.getResourceDetailWithColumn(
                ResourceDetail(
                    resourceId = columnId,
                    type = "Column".lowercase()
                )
            )
        )
    }.handleApiResponse()

    fun getResourceDetailWithBanner(bannerId: Long) = flow {
        emit(
            api.getResourceDetailWithBanner(
                ResourceDetail(
                    resourceId = bannerId,
                    type = "Banner".lowercase()
                )
            )
        )
    }.handleApiResponse()

    /**
     * Sends the enum constant name as declared, with no lowercasing, unlike the favorite methods,
     * which lowercase ResourceType.name.
     */
    fun getTrackRanking(rankingType: RankingType, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getTrackRanking(
                TrackRanking(
                    type = rankingType.name,
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    /**
     * Sends resourceType "album"; getCategoriesWithPlaylist sends "playlist" to its own endpoint.
     */
    fun getCategoriesWithAlbum() = flow {
        emit(
            api.getCategoriesWithAlbum(
                Categories(
                    resourceType = "Album".lowercase()
                )
            )
        )
    }.handleApiResponse()

    fun getCategoriesWithPlaylist() = flow {
        emit(
            api.getCategoriesWithPlaylist(
                Categories(
                    resourceType = "Playlist".lowercase()
                )
            )
        )
    }.handleApiResponse()

    /**
     * Fetches the filter options for album queries; sent with no body.
     */
    fun getQueryAlbumCondition() = flow {
        emit(
            api.getQueryAlbumCondition()
        )
    }.handleApiResponse()

    /**
     * The caller builds the whole QueryAlbum body, so filters and paging pass through untouched.
     */
    fun queryAlbum(requestBody: QueryAlbum) = flow {
        emit(
            api.queryAlbum(requestBody)
        )
    }.handleApiResponse()

    /**
     * Pages through the playlists of one category.
     */
    fun queryPlaylist(categoryId: Long, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.queryPlaylist(
                QueryPlaylist(
                    categoryId = categoryId,
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    /**
     * The four search methods share SearchContent with the same keyword and paging; only the
     * lowercased type and the endpoint differ, e.g. searchContentWithArtist sends type "artist".
     */
    fun searchContentWithAlbum(keyword: String, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.searchContentWithAlbum(
                SearchContent(
                    keyword = keyword,
                    type = "Album".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    fun searchContentWithPlaylist(keyword: String, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.searchContentWithPlaylist(
                SearchContent(
                    keyword = keyword,
                    type = "Playlist".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    fun searchContentWithTrack(keyword: String, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.searchContentWithTrack(
                SearchContent(
                    keyword = keyword,
                    type = "Track".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    fun searchContentWithArtist(keyword: String, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.searchContentWithArtist(
                SearchContent(
                    keyword = keyword,
                    type = "Artist".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    /**
     * Sends only the keyword, with no paging.
     */
    fun getSearchSuggest(keyword: String) = flow {
        emit(
            api.getSearchSuggest(
                SearchSuggest(
                    keyword = keyword
                )
            )
        )
    }.handleApiResponse()

    /**
     * The artist name is sent in the keyword field of SearchAlbumsByArtist.
     */
    fun searchAlbumsByArtist(artist: String, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.searchAlbumsByArtist(
                SearchAlbumsByArtist(
                    keyword = artist,
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    /**
     * Takes no arguments; which user comes back is decided by the API layer, not by this method.
     */
    fun getMembershipUser() = flow {
        emit(
            api.getMembershipUser()
        )
    }.handleApiResponse()

    /**
     * UpdatePlaylist is the body for create, update, delete and track removal; each method fills
     * only the fields it needs and leaves the rest at their defaults.
     */
    fun createPlaylist(name: String) = flow {
        emit(
            api.createPlaylist(
                UpdatePlaylist(
                    name = name
                )
            )
        )
    }.handleApiResponse()

    /**
     * name and trackIds default to null, so a caller can change the name, the tracks or both;
     * playlistIds is passed as one string.
     */
    fun updatePlaylist(playlistIds: String, name: String? = null, trackIds: String? = null) = flow {
        emit(
            api.updatePlaylist(
                UpdatePlaylist(
                    playlistIds = playlistIds,
                    name = name,
                    trackIds = trackIds
                )
            )
        )
    }.handleApiResponse()

    fun deletePlaylist(playlistIds: String) = flow {
        emit(
            api.deletePlaylist(
                UpdatePlaylist(
                    playlistIds = playlistIds
                )
            )
        )
    }.handleApiResponse()

    /**
     * Removes the given tracks from the given playlists, both passed as id strings.
     */
    fun deleteTrackInPlaylist(playlistIds: String, trackIds: String) = flow {
        emit(
            api.deleteTrackInPlaylist(
                UpdatePlaylist(
                    playlistIds = playlistIds,
                    trackIds = trackIds
                )
            )
        )
    }.handleApiResponse()

    /**
     * Paged list of playlists from the membership endpoint.
     */
    fun getMembershipShowPlaylist(pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getMembershipShowPlaylist(
                MembershipShowPlaylist(
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            )
        )
    }.handleApiResponse()

    /**
     * Fetches one playlist by id, with no track paging, unlike getResourceDetailWithPlaylist.
     */
    fun getMembershipShowPlaylistDetail(playlistId: Long) = flow {
        emit(
            api.getMembershipShowPlaylistDetail(
                MembershipShowPlaylistDetail(
                    playlistId = playlistId
                )
            )
        )
    }.handleApiResponse()

    /**
     * The ResourceType constant name is lowercased for the type field, so a constant named ALBUM
     * would send "album".
     */
    fun favoriteAdd(type: ResourceType, ids: String) = flow {
        emit(
            api.favoriteAdd(
                FavoriteAction(
                    type = type.name.lowercase(),
                    ids = ids
                )
            )
        )
    }.handleApiResponse()

    /**
     * Mirror of favoriteAdd with the same body, sent to the remove endpoint.
     */
    fun favoriteRemove(type: ResourceType, ids: String) = flow {
        emit(
            api.favoriteRemove(
                FavoriteAction(
                    type = type.name.lowercase(),
                    ids = ids
                )
            )
        )
    }.handleApiResponse()

    /**
     * This generic list and the album, track and playlist lists below ask for full entries
     * (idOnly = false): their reply types hold whole albums, tracks and playlists.
     */
    fun getMembershipFavoriteList(resourceType: ResourceType, pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getMembershipFavoriteList(
                MembershipFavoriteList(
                    type = resourceType.name.lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize,
                    idOnly = false
                )
            )
        )
    }.handleApiResponse()

    /**
     * Typed variants of getMembershipFavoriteList: the type literal is fixed and each hits its own
     * endpoint; this one sends type "album".
     */
    fun getMembershipFavoriteAlbumList(pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getMembershipFavoriteAlbumList(
                MembershipFavoriteList(
                    type = "Album".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize,
                    idOnly = false
                )
            )
        )
    }.handleApiResponse()

    fun getMembershipFavoriteTrackList(pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getMembershipFavoriteTrackList(
                MembershipFavoriteList(
                    type = "Track".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize,
                    idOnly = false
                )
            )
        )
    }.handleApiResponse()

    fun getMembershipFavoritePlaylist(pageNo: Int, pageSize: Int) = flow {
        emit(
            api.getMembershipFavoritePlaylist(
                MembershipFavoriteList(
                    type = "Playlist".lowercase(),
                    pageNo = pageNo,
                    pageSize = pageSize,
                    idOnly = false
                )
            )
        )
    }.handleApiResponse()

    /**
     * Requests the playback URL for one track; a failure reaches the collector as ApiException,
     * like every other wrapped call.
     */
    fun getTrackUrl(trackId: Long) = flow {
        emit(
            api.getTrackUrl(
                TrackUrl(
                    trackId = trackId
                )
            )
        )
    }.handleApiResponse()

    /**
     * Membership product list, sent with no body.
     */
    fun getMembershipProducts() = flow {
        emit(
            api.getMembershipProducts()
        )
    }.handleApiResponse()

    /**
     * The timestamp is taken when the flow is collected, not when this method is called, and is
     * formatted as "yyyy-MM-dd HH:mm:ss" (19 characters). clientID is empty if authConfig is null.
     */
    fun notifierPlayRecord(userID: String, contentID: String, playDuration: String, playTime: String) = flow {
        // userID, contentID, playDuration and playTime are forwarded as the caller gave them; only
        // clientID and operationTime are filled in here.
        emit(
            api.notifierPlayRecord(
                NotifierPlayRecord(
                    userID = userID,
                    contentID = contentID,
                    clientID = SonySelectService.authConfig?.clientId ?: "",
                    playDuration = playDuration,
                    playTime = playTime,
                    operationTime = System.currentTimeMillis().formatTimestamp("yyyy-MM-dd HH:mm:ss")
                )
            )
        )
    }.handleApiResponse()

    /**
     * Carries the server's header message and code. handleApiResponse below emits the body only
     * when the header code equals RESPONSE_SUCCESS and the body is non-null; otherwise it throws
     * this with the header msg and code, using empty strings for a null reply, so a success code
     * with a null body still throws. Any other upstream exception, e.g. IOException("timeout")
     * from the call, becomes ApiException("timeout", ""), so an empty code marks a local or
     * transport failure; an existing ApiException passes through unchanged.
     */
    class ApiException(override val message: String, val code: String) : Exception(message)

    // Unwraps the payload of each response; failures surface as ApiException
    fun <T> Flow<ResponseResult<T>?>.handleApiResponse(): Flow<T> = map { result ->
        result?.body?.takeIf { result.header.code == RESPONSE_SUCCESS }
            ?: throw ApiException(result?.header?.msg ?: "", result?.header?.code ?: "")
    }.catch { e ->
        throw if (e is ApiException) e else ApiException(e.message ?: "", "")
    }
}
