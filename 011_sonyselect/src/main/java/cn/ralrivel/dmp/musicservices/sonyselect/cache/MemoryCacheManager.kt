/*
 * Keeps the music service's current screen selections, the ids and artist chosen for detail views,
 * the favourite resource type and the access token and open id in one injected key-value memory
 * cache. Each setter writes its value under a fixed string key, and the matching getter reads that
 * same key and casts the result back to the setter's type. A getter sees a value only through that
 * shared key, so the two literals in a pair must stay identical or reads stop finding what was
 * written.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.sonyselect.data.ChannelItem
import cn.ralrivel.dmp.musicservices.sonyselect.data.RankingTrackCategory
import cn.ralrivel.dmp.musicservices.sonyselect.data.ResourceType
import cn.ralrivel.dmp.musicservices.sonyselect.data.model.SubCategory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * With javax.inject's Singleton scope, each class in the same injection graph that receives this
 * manager shares one instance and so one memoryCache.
 */
@Singleton
class MemoryCacheManager @Inject constructor(private val memoryCache: MemoryCache<String, Any>) {

    fun setSelectedAlbumCategory(category: SubCategory) {
        memoryCache.put("MEMORY_KEY_SELECTED_ALBUM_CATEGORY_SONY_SELECT", category)
    }

    fun getSelectedAlbumCategory(): SubCategory? {
        // The cast to a nullable type lets a null from the cache through as null, but anything of
        // another type stored under this key throws ClassCastException here; the other getters
        // behave the same way.
        return memoryCache.get("MEMORY_KEY_SELECTED_ALBUM_CATEGORY_SONY_SELECT") as SubCategory?
    }

    fun setSelectedRankingTrackCategory(category: RankingTrackCategory) {
        memoryCache.put("MEMORY_KEY_SELECTED_RANKING_TRACK_CATEGORY_SONY_SELECT", category)
    }

    fun getSelectedRankingTrackCategory(): RankingTrackCategory? {
        return memoryCache.get("MEMORY_KEY_SELECTED_RANKING_TRACK_CATEGORY_SONY_SELECT") as RankingTrackCategory?
    }

    fun setSelectedChannelItem(item: ChannelItem) {
        memoryCache.put("MEMORY_KEY_SELECTED_CHANNEL_ITEM_SONY_SELECT", item)
    }

    fun getSelectedChannelItem(): ChannelItem? {
        return memoryCache.get("MEMORY_KEY_SELECTED_CHANNEL_ITEM_SONY_SELECT") as ChannelItem?
    }

    fun setCheckTheDetailsOfAlbumId(albumId: Long) {
        // The Long argument is stored boxed, which is what the Long? cast in
        // getCheckTheDetailsOfAlbumId expects to read back.
        memoryCache.put("MEMORY_KEY_CHECK_THE_DETAILS_ALBUM_ID_SONY_SELECT", albumId)
    }

    fun getCheckTheDetailsOfAlbumId(): Long? {
        return memoryCache.get("MEMORY_KEY_CHECK_THE_DETAILS_ALBUM_ID_SONY_SELECT") as Long?
    }

    fun setCheckTheDetailsOfPlaylistId(playlistId: Long) {
        memoryCache.put("MEMORY_KEY_CHECK_THE_DETAILS_PLAYLIST_ID_SONY_SELECT", playlistId)
    }

    fun getCheckTheDetailsOfPlaylistId(): Long? {
        return memoryCache.get("MEMORY_KEY_CHECK_THE_DETAILS_PLAYLIST_ID_SONY_SELECT") as Long?
    }

    /**
     * Uses a different key from setCheckTheDetailsOfPlaylistId, so a user playlist id and a detail
     * playlist id are stored apart and never overwrite each other.
     */
    fun setCheckUserPlaylistDetail(playlistId: Long) {
        memoryCache.put("MEMORY_KEY_CHECK_USER_PLAYLIST_DETAIL_SONY_SELECT", playlistId)
    }

    fun getCheckUserPlaylistDetail(): Long? {
        return memoryCache.get("MEMORY_KEY_CHECK_USER_PLAYLIST_DETAIL_SONY_SELECT") as Long?
    }

    fun setCheckAlbumOfArtist(artist: String) {
        memoryCache.put("MEMORY_KEY_CHECK_ALBUM_ARTIST_SONY_SELECT", artist)
    }

    fun getCheckAlbumOfArtist(): String? {
        return memoryCache.get("MEMORY_KEY_CHECK_ALBUM_ARTIST_SONY_SELECT") as String?
    }

    fun getSelectedFavoriteResourceType(): ResourceType? {
        return memoryCache.get("MEMORY_KEY_FAVORITE_RESOURCE_TYPE_SONY_SELECT") as ResourceType?
    }

    fun setSelectedFavoriteResourceType(resourceType: ResourceType) {
        memoryCache.put("MEMORY_KEY_FAVORITE_RESOURCE_TYPE_SONY_SELECT", resourceType)
    }

    fun setAccessToken(accessToken: String) {
        memoryCache.put("MEMORY_KEY_ACCESS_TOKEN_SONY_SELECT", accessToken)
    }

    fun getAccessToken(): String? {
        return memoryCache.get("MEMORY_KEY_ACCESS_TOKEN_SONY_SELECT") as String?
    }

    fun setOpenId(openId: String) {
        memoryCache.put("MEMORY_KEY_OPENID_SONY_SELECT", openId)
    }

    fun getOpenId(): String? {
        return memoryCache.get("MEMORY_KEY_OPENID_SONY_SELECT") as String?
    }
}
