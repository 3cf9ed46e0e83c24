/*
 * Declares the Airable endpoints as plain GET suspend calls, each decoded by the Gson converter on
 * the injected Retrofit. A few calls build their path from a source segment under the base URL.
 * Most take a full URL from the caller and differ only in the model type the JSON is parsed into.
 */
package cn.ralrivel.dmp.musicservices.airable.api.service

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
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Airable API 服务接口。
 */
interface AirableApi {

    /**
     * The source is substituted as one percent-encoded path segment, so a value such as "a/b" is
     * sent as a%2Fb rather than as two segments. Like every suspend method here, a non-2xx reply
     * throws HttpException instead of returning a body.
     */
    @GET("{serviceSource}")
    suspend fun getServiceContent(
        @Path("serviceSource") serviceSource: String
    ): ServiceContentResponse


    @GET("{serviceSource}/authenticate")
    suspend fun login(
        @Path("serviceSource") serviceSource: String
    ): AuthenticateResponse

    /**
     * ActionResponse<Any> leaves the payload type open, so Gson fills it with generic maps, lists
     * or primitives.
     */
    @GET("{serviceSource}/deauthenticate")
    suspend fun logout(
        @Path("serviceSource") serviceSource: String
    ): ActionResponse<Any>

    @GET
    suspend fun getOauthRedirectUrl(
        @Url oauthUrl: String
    ): OauthRedirect

    @GET
    suspend fun getDirectory(
        @Url url: String
    ): ContentResponse<DirectoryInfo>

    @GET
    suspend fun getArtists(
        @Url url: String
    ): ContentResponse<Artist>

    @GET
    suspend fun getAlbums(
        @Url url: String
    ): ContentResponse<Album>

    @GET
    suspend fun getTracks(
        @Url url: String
    ): ContentResponse<Track>

    @GET
    suspend fun getPlaylists(
        @Url url: String
    ): ContentResponse<Playlist>

    /**
     * The four search methods share one endpoint and differ only in the default c value. For
     * example, searchAlbum(source = "s", query = "jazz") requests s/search?q=jazz&c=album. Passing
     * content explicitly changes the filter but not the declared return type.
     */
    @GET("{source}/search")
    suspend fun searchArtist(
        @Path("source") source: String,
        @Query("q") query: String,
        @Query("c") content: String = "artist"
    ): ContentResponse<Artist>

    @GET("{source}/search")
    suspend fun searchAlbum(
        @Path("source") source: String,
        @Query("q") query: String,
        @Query("c") content: String = "album"
    ): ContentResponse<Album>

    @GET("{source}/search")
    suspend fun searchTrack(
        @Path("source") source: String,
        @Query("q") query: String,
        @Query("c") content: String = "track"
    ): ContentResponse<Track>

    @GET("{source}/search")
    suspend fun searchPlaylist(
        @Path("source") source: String,
        @Query("q") query: String,
        @Query("c") content: String = "playlist"
    ): ContentResponse<Playlist>

    /**
     * Album and playlist actions parse their payload into the detail types, not the list models.
     */
    @GET
    suspend fun performArtistAction(
        @Url url: String
    ): ActionResponse<Artist>

    @GET
    suspend fun performAlbumAction(
        @Url url: String
    ): ActionResponse<AlbumDetail>

    @GET
    suspend fun performTrackAction(
        @Url url: String
    ): ActionResponse<Track>

    @GET
    suspend fun performPlaylistAction(
        @Url url: String
    ): ActionResponse<PlaylistDetail>

    @GET
    suspend fun getGenres(
        @Url url: String
    ): ContentResponse<Genre>

    @GET
    suspend fun getAlbumDetail(
        @Url url: String
    ): AlbumDetail

    @GET
    suspend fun getPlaylistDetail(
        @Url url: String
    ): PlaylistDetail

    @GET
    suspend fun getStreamPlayInfo(
        @Url url: String
    ): StreamPlayInfo
}
