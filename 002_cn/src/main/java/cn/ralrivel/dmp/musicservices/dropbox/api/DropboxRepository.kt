/*
 * Wraps Dropbox's OAuth and file endpoints in cold coroutine flows, each emitting the single
 * response of one request. getAuthorizeUrl builds a PKCE authorization URL and stores the code
 * verifier, which getToken sends later when exchanging the returned code. So getAuthorizeUrl must
 * run before getToken on the same instance. File calls build a Gson JsonObject body and pass it to
 * DropboxApi, and list and search each have a continue variant that takes a cursor from an earlier
 * page. Client id and redirect uri come from DropboxService.authConfig, with empty strings used
 * when it is null.
 */
package cn.ralrivel.dmp.musicservices.dropbox.api

import android.net.Uri

import cn.ralrivel.dmp.common.utils.PKCEUtil
import cn.ralrivel.dmp.musicservices.dropbox.DropboxService
import cn.ralrivel.dmp.musicservices.dropbox.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.dropbox.api.service.DropboxApi
import cn.ralrivel.dmp.musicservices.dropbox.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.OperationResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.RefreshTokenResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.SearchResultResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TemporaryLinkResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TokenResponse

import com.google.gson.JsonObject

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Singleton scope matters because codeVerifier is instance state shared by getAuthorizeUrl and
 * getToken; another instance would not hold the verifier for the pending authorization.
 */
@Singleton
class DropboxRepository @Inject constructor(
    private val api: DropboxApi,
    private val authApi: AuthApi
) {

    /**
     * Holds the verifier between the two PKCE steps; each getAuthorizeUrl call overwrites it, so a
     * code from an earlier authorization URL no longer matches.
     */
    private var codeVerifier = ""

    fun getAuthorizeUrl(): String {
        // 每次获取（重新授权）都重新生成codeVerifier
        codeVerifier = PKCEUtil.generateCodeVerifier()
        // With S256 the server keeps this challenge and checks it against the verifier that
        // getToken sends at exchange time.
        val codeChallenge = PKCEUtil.generateCodeChallenge(codeVerifier)
        // token_access_type offline asks Dropbox for a refresh token, which refreshToken later
        // uses; the random state value is not stored, so this class does not compare it on the
        // redirect.
        return Uri.parse("https://www.dropbox.com/oauth2/authorize").buildUpon()
            .appendQueryParameter("client_id", DropboxService.authConfig?.clientId ?: "")
            .appendQueryParameter("redirect_uri", DropboxService.authConfig?.redirectUri ?: "")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("token_access_type", "offline")
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter("code_challenge", codeChallenge)
            .appendQueryParameter("scope", "files.metadata.read files.content.write files.content.read")
            .appendQueryParameter("state", UUID.randomUUID().toString())
            .build().toString()
    }

    fun getToken(code: String): Flow<TokenResponse> {
        // The flow is cold: no request is sent until it is collected, and each new collection
        // sends another request.
        return flow {
            emit(
                authApi.getToken(
                    clientId = DropboxService.authConfig?.clientId ?: "",
                    codeVerifier = codeVerifier,
                    redirectUri = DropboxService.authConfig?.redirectUri ?: "",
                    code = code
                )
            )
        }
    }

    fun refreshToken(refreshToken: String): Flow<RefreshTokenResponse> {
        return flow {
            emit(
                authApi.refreshToken(
                    clientId = DropboxService.authConfig?.clientId ?: "",
                    refreshToken = refreshToken
                )
            )
        }
    }

    /**
     * limit caps the entries per page; when more remain, pass the cursor the listing returns to
     * getFileListContinue.
     */
    fun getFileList(path: String = "", pageSize: Int): Flow<FileListResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("path", path)
                addProperty("include_deleted", false)
                addProperty("recursive", false)
                addProperty("include_has_explicit_shared_members", false)
                addProperty("include_mounted_folders", true)
                addProperty("include_non_downloadable_files", true)
                addProperty("limit", pageSize)
            }.run { api.getFileList(this) })
        }

    }

    /**
     * Only the cursor is sent, because the server resumes with the options of the listing that
     * produced it.
     */
    fun getFileListContinue(cursor: String): Flow<FileListResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("cursor", cursor)
            }.run { api.getFileListContinue(this) })
        }
    }

    fun searchFile(query: String, path: String? = null, pageSize: Int = 30): Flow<SearchResultResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("query", query)
                add("options", JsonObject().apply {
                    // When path is null the key is left out, so the search is not limited to a
                    // folder.
                    if (path != null) addProperty("path", path)
                    addProperty("max_results", pageSize)
                })
            }.run { api.searchFile(this) })
        }
    }

    fun searchFileContinue(cursor: String): Flow<SearchResultResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("cursor", cursor)
            }.run { api.searchFileContinue(this) })
        }
    }

    fun deleteFile(path: String): Flow<OperationResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("path", path)
            }.run { api.deleteFile(this) })
        }
    }

    fun moveFile(fromPath: String, toPath: String): Flow<OperationResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("from_path", fromPath)
                addProperty("to_path", toPath)
            }.run { api.moveFile(this) })
        }
    }

    /**
     * Renaming is done as a move from the old path to the new one; only the last path segment
     * changes.
     */
    fun updateFileName(
        path: String,
        oldFileName: String,
        newFileName: String
    ): Flow<OperationResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("from_path", path)
                // Example: path "/Music/a.mp3", old "a", new "b" gives "/Music" + "/" + "b.mp3";
                // replace changes every match of oldFileName inside the last segment.
                addProperty("to_path", path.substringBeforeLast('/') + "/" + path.substringAfterLast('/').replace(oldFileName, newFileName))
            }.run { api.moveFile(this) })
        }
    }

    /**
     * Dropbox temporary links expire, so request a fresh one for each playback rather than keeping
     * it.
     */
    fun getTemporaryLink(path: String): Flow<TemporaryLinkResponse> {
        return flow {
            emit(JsonObject().apply {
                addProperty("path", path)
            }.run { api.getTemporaryLink(this) })
        }
    }
}
