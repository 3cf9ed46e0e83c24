/*
 * Wraps the Google Drive file API and Google's OAuth endpoints as cold flows. Each public method
 * returns a flow that makes one call when it is collected and emits the response. The PKCE
 * verifier is kept in this singleton between getAuthorizeUrl and getToken, so the URL must be
 * built before the code is exchanged, and each new URL replaces the verifier. File listing turns
 * folder, audio-only and ordering options into a Drive query and an order clause, then hands them
 * to the private getFiles for the request.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api

import android.net.Uri
import androidx.core.net.toUri
import cn.ralrivel.dmp.common.utils.extension.audioExtensions
import cn.ralrivel.dmp.common.utils.escapeSpecialChars
import cn.ralrivel.dmp.common.utils.isNullOrEmptyOrBlank
import cn.ralrivel.dmp.common.utils.PKCEUtil
import cn.ralrivel.dmp.musicservices.googledrive.GoogleDriveService
import cn.ralrivel.dmp.musicservices.googledrive.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.googledrive.api.service.GoogleDriveApi
import cn.ralrivel.dmp.musicservices.googledrive.data.OrderBy
import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileInfo
import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.googledrive.data.model.Operation
import cn.ralrivel.dmp.musicservices.googledrive.data.model.TokenResponse
import com.google.gson.JsonObject
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class GoogleDriveRepository @Inject constructor(
    private val api: GoogleDriveApi,
    private val authApi: AuthApi,
) {
    // PKCE verifier of the last authorize URL, sent again when the code is exchanged for a token
    private var codeVerifier: String = ""
    fun getAuthorizeUrl(): String {
        // A new verifier is made on each call and the S256 challenge below is derived from it, so
        // a code obtained from an earlier URL will not match the verifier stored now.
        codeVerifier = PKCEUtil.generateCodeVerifier()
        return "https://accounts.google.com/o/oauth2/v2/auth".toUri().buildUpon()
            .appendQueryParameter("client_id", GoogleDriveService.authConfig?.clientId ?: "")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter(
                "scope",
                "https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/drive.appdata https://www.googleapis.com/auth/drive.file https://www.googleapis.com/auth/drive.meet.readonly https://www.googleapis.com/auth/drive.metadata https://www.googleapis.com/auth/drive.metadata.readonly https://www.googleapis.com/auth/drive.readonly https://www.googleapis.com/auth/drive.scripts",
            )
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter(
                "code_challenge",
                PKCEUtil.generateCodeChallenge(codeVerifier)
            )
            .appendQueryParameter(
                "state",
                UUID.randomUUID().toString()
            )
            .appendQueryParameter("redirect_uri", GoogleDriveService.authConfig?.redirectUri ?: "")
            .build()
            .toString()
    }

    /**
     * Nothing is sent until the flow is collected, and the verifier read at that moment is
     * whatever getAuthorizeUrl stored most recently.
     */
    fun getToken(code: String) = flow {
        emit(
            authApi.getToken(
                clientId = GoogleDriveService.authConfig?.clientId ?: "",
                code = code,
                codeVerifier = codeVerifier,
                redirectUri = GoogleDriveService.authConfig?.redirectUri ?: ""
            )
        )
    }

    /**
     * A refresh sends only the client id and the refresh token, with no PKCE verifier.
     */
    fun refreshToken(refreshToken: String) = flow {
        emit(
            authApi.refreshToken(
                clientId = GoogleDriveService.authConfig?.clientId ?: "",
                refreshToken = refreshToken,
            )
        )
    }

    private fun getFiles(
        pageSize: Int,
        pageToken: String? = null,
        q: String? = null,
        orderBy: String? = null,
    ) = flow {
        // If the caller gives no order, results are sorted by newest modification first.
        emit(
            api.getFileList(
                pageSize = pageSize,
                orderBy = orderBy ?: "modifiedTime desc",
                pageToken = pageToken,
                q = q,
            )
        )
    }

    fun getFileList(
        pageSize: Int,
        pageToken: String? = null,
        parentId: String? = null,
        onlyAudioFile: Boolean = false,
        orderBy: OrderBy = OrderBy.UPDATE_TIME,
        desc: Boolean = true,
    ): Flow<FileListResponse> {
        // When onlyAudioFile is true the parent filter is not applied, so audio files are matched
        // across the whole Drive instead of only within parentId.
        return getFiles(
            pageSize,
            pageToken,
            if (onlyAudioFile) {
                buildAudioQuery(audioExtensions)
            } else {
                // A null, empty or blank parentId lists the top-level Drive folder.
                if (parentId.isNullOrEmptyOrBlank()) {
                    "'root' in parents"
                } else {
                    """    
                        '$parentId' in parents
                    """.trimIndent()
                }
            },
            if (desc) "${orderBy.text} desc" else orderBy.text
        )
    }

    /**
     * Matching is by name, so ["mp3", ".flac"] becomes "name contains '.mp3' or name contains
     * '.flac'". A list with no entries yields an empty query.
     */
    private fun buildAudioQuery(extensions: List<String>) = extensions.map { extension ->
        val extensionFixedPrefix = if (extension.startsWith(".")) {
            extension
        } else {
            ".$extension"
        }
        "name contains '$extensionFixedPrefix'"
    }.joinToString(" or ")

    fun searchFile(
        keyword: String,
        pageSize: Int,
        pageToken: String? = null,
    ) = flow {
        // The keyword goes through escapeSpecialChars before it is placed inside the single-quoted
        // literal. The search is not limited to any folder.
        emit(
            api.getFileList(
                pageSize = pageSize,
                pageToken = pageToken,
                q = "name contains '${keyword.escapeSpecialChars()}'"
            )
        )
    }

    /**
     * Unit is emitted only after the delete call returns. If that call throws, nothing is emitted
     * and the exception reaches the collector.
     */
    fun deleteFile(fileId: String): Flow<Any> = flow {
        api.deleteFile(fileId)
        emit(Unit)
    }

    fun updateFileName(
        fileId: String,
        name: String,
    ) = flow {
        // The request body carries only the name property.
        emit(api.updateFile(fileId, JsonObject().apply {
            addProperty("name", name)
        }))
    }

    fun downloadFile(
        fileId: String,
    ) = flow {
        // The user agent comes from the service config and becomes an empty string when no config
        // is set.
        emit(api.downloadFile(fileId, GoogleDriveService.authConfig?.userAgent ?: ""))
    }
}
