package cn.ralrivel.dmp.musicservices.sonyselect.api.service

import cn.ralrivel.dmp.musicservices.sonyselect.data.ResponseResult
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
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 描述：SonySelectApi 接口定义
 */
interface SonySelectApi {
    /**
     * 获取Home Page (GetChannelPage)
     */
    @POST("content/channel_page/v1")
    suspend fun getChannelPage(@Body params: ChannelPage): ResponseResult<ChannelPageResponse>?

    @POST("content/channel_items/v1")
    suspend fun getChannelAlbum(@Body params: ChannelItems): ResponseResult<ChannelItemPageResponse<Album>>?

    @POST("content/channel_items/v1")
    suspend fun getChannelPlaylist(@Body params: ChannelItems): ResponseResult<ChannelItemPageResponse<Playlist>>?

    @POST("content/channel_items/v1")
    suspend fun getChannelTrack(@Body params: ChannelItems): ResponseResult<ChannelItemPageResponse<Track>>?
    /**
     * Album/Playlist/Track/Column/Banner详情 (GetResourceDetailPlus)
     */
    @POST("resource/detail_plus/v1")
    suspend fun getResourceDetailWithTrack(@Body params: ResourceDetail): ResponseResult<Track>?
    /**
     * Album/Playlist/Track/Column/Banner详情 (GetResourceDetailPlus)
     */
    @POST("resource/detail_plus/v1")
    suspend fun getResourceDetailWithAlbum(@Body params: ResourceDetail): ResponseResult<ResourceResponse<Album>>?
    @POST("resource/detail_plus/v1")
    suspend fun getResourceDetailWithPlaylist(@Body params: ResourceDetail): ResponseResult<ResourceResponse<Playlist>>?
    @POST("resource/detail_plus/v1")
    suspend fun getResourceDetailWithColumn(@Body params: ResourceDetail): ResponseResult<Column>?
    @POST("resource/detail_plus/v1")
    suspend fun getResourceDetailWithBanner(@Body params: ResourceDetail): ResponseResult<Banner>?

    @POST("content/track_ranking_plus/v1")
    suspend fun getTrackRanking(@Body params: TrackRanking): ResponseResult<RankingResponse>?

    /**
     * Category页面 (GetCategories)
     */
    @POST("content/categories/v1")
    suspend fun getCategoriesWithAlbum(@Body params: Categories): ResponseResult<CategoryResponse>?

    @POST("content/categories/v1")
    suspend fun getCategoriesWithPlaylist(@Body params: Categories): ResponseResult<CategoryPlaylistResponse>?

    /**
     * 获取筛选条件对象 (GetQueryAlbumCondition)
     */
    @POST("content/query_album_condition/v1")
    suspend fun getQueryAlbumCondition(): ResponseResult<AlbumFiltersResponse>?

    /**
     * 查询专辑 (QueryAlbum)
     */
    @POST("content/query_album/v1")
    suspend fun queryAlbum(@Body params: QueryAlbum): ResponseResult<AlbumResponse>?

    /**
     * 播放列表查询 (QueryPlaylist)
     */
    @POST("content/query_playlist/v1")
    suspend fun queryPlaylist(@Body params: QueryPlaylist): ResponseResult<PlaylistPageResponse>?

    @POST("search/content/v1")
    suspend fun searchContentWithAlbum(@Body params: SearchContent): ResponseResult<SearchContentAlbumResponse>?
    @POST("search/content/v1")
    suspend fun searchContentWithTrack(@Body params: SearchContent): ResponseResult<SearchContentTrackResponse>?
    @POST("search/content/v1")
    suspend fun searchContentWithPlaylist(@Body params: SearchContent): ResponseResult<SearchContentPlaylistResponse>?
    @POST("search/content/v1")
    suspend fun searchContentWithArtist(@Body params: SearchContent): ResponseResult<SearchContentArtistResponse>?

    @POST("search/suggest/v1")
    suspend fun getSearchSuggest(@Body params: SearchSuggest): ResponseResult<SearchSuggestResponse>?

    @POST("search/albums_by_artist/v1")
    suspend fun searchAlbumsByArtist(@Body params: SearchAlbumsByArtist): ResponseResult<AlbumResponse>?

    // ======================================== 会员中心接口 ========================================
    @POST("membership/user/v1")
    suspend fun getMembershipUser(): ResponseResult<MembershipUser>?

    // 创建播放列表
    @POST("membership/update_playlist/create/v1")
    suspend fun createPlaylist(@Body params: UpdatePlaylist): ResponseResult<Any?>?
    // 编辑播放列表
    @POST("membership/update_playlist/update/v1")
    suspend fun updatePlaylist(@Body params: UpdatePlaylist): ResponseResult<Any?>?
    // 删除播放列表
    @POST("membership/update_playlist/delete/v1")
    suspend fun deletePlaylist(@Body params: UpdatePlaylist): ResponseResult<Any?>?
    // 删除播放列表中音乐
    @POST("membership/update_playlist/delete_track_in_playlist/v1")
    suspend fun deleteTrackInPlaylist(@Body params: UpdatePlaylist): ResponseResult<Any?>?
    // 获取播放列表分页
    @POST("membership/show_playlist/page/v1")
    suspend fun getMembershipShowPlaylist(@Body params: MembershipShowPlaylist): ResponseResult<UserPlaylistPageResponse>?
    // 获取播放列表详情
    @POST("membership/show_playlist/detail/v1")
    suspend fun getMembershipShowPlaylistDetail(@Body params: MembershipShowPlaylistDetail): ResponseResult<UserPlaylistDetailResponse>?

    @POST("membership/favorite/add/v1")
    suspend fun favoriteAdd(@Body params: FavoriteAction): ResponseResult<Any?>?
    @POST("membership/favorite/remove/v1")
    suspend fun favoriteRemove(@Body params: FavoriteAction): ResponseResult<Any?>?

    @POST("membership/favorite_list/v1")
    suspend fun getMembershipFavoriteList(@Body params: MembershipFavoriteList): ResponseResult<FollowPage<JsonObject>>?
    // 会员收藏专辑列表
    @POST("membership/favorite_list/v1")
    suspend fun getMembershipFavoriteAlbumList(@Body params: MembershipFavoriteList): ResponseResult<FollowPage<AlbumFollowPageDetail>>?
    // 会员收藏歌曲列表
    @POST("membership/favorite_list/v1")
    suspend fun getMembershipFavoriteTrackList(@Body params: MembershipFavoriteList): ResponseResult<FollowPage<TrackFollowPageDetail>>?
    // 会员收藏列表歌单
    @POST("membership/favorite_list/v1")
    suspend fun getMembershipFavoritePlaylist(@Body params: MembershipFavoriteList): ResponseResult<FollowPage<PlaylistFollowPageDetail>>?

    @POST("content/track_url/v1")
    suspend fun getTrackUrl(@Body params: TrackUrl): ResponseResult<TrackUrlResponse>?

    @POST("membership/products/v1")
    suspend fun getMembershipProducts(): ResponseResult<MembershipProductsResponse>?

    @POST("ext/log/notifier/play_record/v1")
    suspend fun notifierPlayRecord(@Body params: NotifierPlayRecord): ResponseResult<String>?
}
