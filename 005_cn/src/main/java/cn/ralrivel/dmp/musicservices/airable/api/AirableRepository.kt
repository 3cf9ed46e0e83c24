/*
 * Wraps each call on AirableApi in a cold Flow that makes one request and emits its single result
 * when collected. Account, service-content and search calls pass AirableService.serviceSource,
 * while browsing, action, detail and stream calls pass on a URL given by the caller. Nothing is
 * cached or shared between calls, and errors thrown by the API reach the collector unchanged.
 */
package cn.ralrivel.dmp.musicservices.airable.api

import cn.ralrivel.dmp.musicservices.airable.AirableService
import cn.ralrivel.dmp.musicservices.airable.api.service.AirableApi
import cn.ralrivel.dmp.musicservices.airable.data.model.ActionResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.Album
import cn.ralrivel.dmp.musicservices.airable.data.model.AlbumDetail
import cn.ralrivel.dmp.musicservices.airable.data.model.Artist
import cn.ralrivel.dmp.musicservices.airable.data.model.AuthenticateResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.ContentResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.DirectoryInfo
import cn.ralrivel.dmp.musicservices.airable.data.model.Genre
import cn.ralrivel.dmp.musicservices.airable.data.model.OauthRedirect
import cn.ralrivel.dmp.musicservices.airable.data.model.Playlist
import cn.ralrivel.dmp.musicservices.airable.data.model.PlaylistDetail
import cn.ralrivel.dmp.musicservices.airable.data.model.ServiceContentResponse
import cn.ralrivel.dmp.musicservices.airable.data.model.StreamPlayInfo
import cn.ralrivel.dmp.musicservices.airable.data.model.Track

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * One instance serves all injectors, and it holds no state apart from the API.
 */
@Singleton
class AirableRepository @Inject constructor(
    private val api: AirableApi
) {
    /**
     * serviceSource is read inside the flow block, so its value at collection time is used, not
     * its value when this method was called.
     */
    fun getServiceContent(): Flow<ServiceContentResponse> = flow {
        emit(api.getServiceContent(AirableService.serviceSource))
    }

    fun login(): Flow<AuthenticateResponse> = flow {
        emit(api.login(AirableService.serviceSource))
    }

    /**
     * Collecting this flow twice sends two logout requests, because the flow is cold.
     */
    fun logout(): Flow<ActionResponse<Any>> = flow {
        emit(api.logout(AirableService.serviceSource))
    }

    /**
     * The oauthUrl is passed through untouched, and this call does not use serviceSource.
     */
    fun getOauthRedirectUrl(oauthUrl: String): Flow<OauthRedirect> = flow {
        emit(api.getOauthRedirectUrl(oauthUrl))
    }

    /**
     * URL-based calls follow links the caller already holds, such as URLs taken from earlier
     * responses.
     */
    fun getDirectory(url: String): Flow<ContentResponse<DirectoryInfo>> = flow {
        emit(api.getDirectory(url))
    }

    // Related Content
    fun getArtists(url: String): Flow<ContentResponse<Artist>> = flow {
        emit(api.getArtists(url))
    }

    fun getAlbums(url: String): Flow<ContentResponse<Album>> = flow {
        emit(api.getAlbums(url))
    }

    fun getTracks(url: String): Flow<ContentResponse<Track>> = flow {
        emit(api.getTracks(url))
    }

    fun getPlaylists(url: String): Flow<ContentResponse<Playlist>> = flow {
        emit(api.getPlaylists(url))
    }

    // Search
    fun searchArtist(query: String): Flow<ContentResponse<Artist>> = flow {
        // Search pairs the query with the current serviceSource, and the query is passed to the
        // API as given.
        emit(api.searchArtist(AirableService.serviceSource, query))
    }

    fun searchAlbum(query: String): Flow<ContentResponse<Album>> = flow {
        emit(api.searchAlbum(AirableService.serviceSource, query))
    }

    fun searchTrack(query: String): Flow<ContentResponse<Track>> = flow {
        emit(api.searchTrack(AirableService.serviceSource, query))
    }

    fun searchPlaylist(query: String): Flow<ContentResponse<Playlist>> = flow {
        emit(api.searchPlaylist(AirableService.serviceSource, query))
    }

    // Perform Actions
    fun performArtistAction(url: String): Flow<ActionResponse<Artist>> = flow {
        // Each collection repeats the action request, so retry operators on this flow perform the
        // action again.
        emit(api.performArtistAction(url))
    }

    fun performAlbumAction(url: String): Flow<ActionResponse<AlbumDetail>> = flow {
        emit(api.performAlbumAction(url))
    }

    fun performTrackAction(url: String): Flow<ActionResponse<Track>> = flow {
        emit(api.performTrackAction(url))
    }

    fun performPlaylistAction(url: String): Flow<ActionResponse<PlaylistDetail>> = flow {
        emit(api.performPlaylistAction(url))
    }

    // Genres
    fun getGenres(url: String): Flow<ContentResponse<Genre>> = flow {
        emit(api.getGenres(url))
    }

    /**
     * Detail calls emit the model itself rather than a ContentResponse wrapper.
     */
    fun getAlbumDetail(url: String): Flow<AlbumDetail> = flow {
        emit(api.getAlbumDetail(url))
    }

    // Playlist
    fun getPlaylistDetail(url: String): Flow<PlaylistDetail> = flow {
        emit(api.getPlaylistDetail(url))
    }

    // Stream Play Info
    fun getStreamPlayInfo(url: String): Flow<StreamPlayInfo> = flow {
        // Emits exactly one StreamPlayInfo per collection, or throws to the collector if the
        // request fails.
        emit(api.getStreamPlayInfo(url))
    }
}
