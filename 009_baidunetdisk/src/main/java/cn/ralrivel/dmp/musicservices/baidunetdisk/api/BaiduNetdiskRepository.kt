/*
 * Wraps a Baidu netdisk API client and an SDK FileManager behind cold Flows that do their work
 * only when collected. OAuth device-code and token requests go through the api. File listing,
 * search, paging, delete, rename and download-task control turn FileManager success and error
 * callbacks into one suspended result through suspendCancellableCoroutine, and then emit it once.
 * The two observe flows are different: they keep emitting SDK updates until the collector cancels.
 * The listing and search methods record which list they opened in operationFileListType, and
 * getNextPageFiles reads that field to choose the matching SDK paging call.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import android.net.Uri
import cn.ralrivel.dmp.musicservices.baidunetdisk.AuthConfigProvider
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.service.BaiduNetdiskApi
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.DownloadInfo
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.DownloadTask
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.FileInfo
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.OperationFileListType
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.OrderBy
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.AccessTokenResponse
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.DeviceCodeResponse
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.toDownloadInfoList
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.toDownloadTaskList
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.toFileInfoList
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.toSortField
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.FileManager
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A single shared instance, so every caller reads and writes the same operationFileListType and
 * sees the paging state left by whichever caller listed or searched last.
 */
@Singleton
class BaiduNetdiskRepository @Inject constructor(
    private val api: BaiduNetdiskApi,
    private val fileManager: FileManager
) {

    /**
     * The client id is read from AuthConfigProvider each time the flow is collected, not when the
     * flow is built. With no config loaded, the request is sent with an empty client id.
     */
    fun getDeviceCode(): Flow<DeviceCodeResponse> = flow {
        val authConfig = AuthConfigProvider.authConfig
        val clientId = authConfig?.clientId ?: ""
        emit(api.getDeviceCode(
            responseType = "device_code",
            clientId = clientId,
            scope = "basic,netdisk"
        ))
    }

    /**
     * Exchanges a device code for tokens using grant type device_token. The client credentials are
     * read at collect time with the same empty-string fallback as getDeviceCode.
     */
    fun getAccessToken(deviceCode: String): Flow<AccessTokenResponse> = flow {
        val authConfig = AuthConfigProvider.authConfig
        val clientId = authConfig?.clientId ?: ""
        val clientSecret = authConfig?.clientSecret ?: ""
        emit(api.getAccessToken(
            grantType = "device_token",
            code = deviceCode,
            clientId = clientId,
            clientSecret = clientSecret
        ))
    }

    /**
     * Swaps a refresh token for a new AccessTokenResponse. Any exception from the api call
     * surfaces to the collector, because the flow does not catch it.
     */
    fun refreshAccessToken(refreshToken: String): Flow<AccessTokenResponse> = flow {
        val authConfig = AuthConfigProvider.authConfig
        val clientId = authConfig?.clientId ?: ""
        val clientSecret = authConfig?.clientSecret ?: ""
        emit(api.refreshAccessToken(
            grantType = "refresh_token",
            refreshToken = refreshToken,
            clientId = clientId,
            clientSecret = clientSecret
        ))
    }

    /**
     * Builds an implicit-grant login URL: response_type token with the oob redirect puts the token
     * in the URL fragment, which parseAccessTokenFromUrl reads. The state value is a fresh random
     * UUID on each call and is neither stored nor checked here.
     */
    fun getAuthorizeUrl(): String {
        val authConfig = AuthConfigProvider.authConfig
        val clientId = authConfig?.clientId ?: ""
        return Uri.parse("https://openapi.baidu.com/oauth/2.0/authorize")
            .buildUpon()
            .appendQueryParameter("response_type", "token")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", "oob")
            .appendQueryParameter("scope", "basic,netdisk")
            .appendQueryParameter("display", "mobile")
            .appendQueryParameter("state", UUID.randomUUID().toString())
            .build()
            .toString()
    }

    /**
     * Only builds a string and makes no request. The access token travels in the query, and
     * Uri.Builder percent-encodes the path, so "/music/a b.mp3" is sent with the space encoded.
     */
    fun generateAudioStreamUrl(filePath: String, accessToken: String): String {
        return Uri.parse("https://pan.baidu.com/rest/2.0/xpan/file")
            .buildUpon()
            .appendQueryParameter("method", "streaming")
            .appendQueryParameter("access_token", accessToken)
            .appendQueryParameter("path", filePath)
            .appendQueryParameter("type", "M3U8_MP3_128")
            .build()
            .toString()
    }

    /**
     * 从重定向URL的片段中解析access token
     * @param url 登录后的重定向URL（包含token信息）
     * @return 解析后的Token响应数据，解析失败时返回null
     */
    fun parseAccessTokenFromUrl(url: String): AccessTokenResponse? {
        return try {
            // Only the part after the first '#' is read. For
            // "oob#access_token=abc&expires_in=2592000" the fragment is
            // "access_token=abc&expires_in=2592000", and a URL with no '#' returns null.
            val fragmentIndex = url.indexOf('#')
            if (fragmentIndex == -1) return null

            val fragment = url.substring(fragmentIndex + 1)
            // With associate, a repeated key keeps its last value. A pair like "a=b=c" splits into
            // three parts and a bare "flag" into one, and both map to an empty value. A malformed
            // %-escape makes URLDecoder throw, and the catch below turns that into null.
            val params = fragment.split('&').associate { param ->
                val parts = param.split('=')
                if (parts.size == 2) parts[0] to URLDecoder.decode(parts[1], "UTF-8")
                else parts[0] to ""
            }

            // Missing keys become empty strings, and a missing or non-numeric expires_in becomes
            // 0. So a URL that has a '#' but no token still yields a non-null response whose
            // accessToken is empty.
            AccessTokenResponse(
                accessToken = params["access_token"].orEmpty(),
                expiresIn = params["expires_in"]?.toIntOrNull() ?: 0,
                refreshToken = params["refresh_token"].orEmpty(),
                sessionSecret = params["session_secret"].orEmpty(),
                sessionKey = params["session_key"].orEmpty(),
                scope = params["scope"].orEmpty()
            )
        } catch (e: Exception) {
            // Every parse failure is logged and reported as null, never thrown to the caller.
            e.printStackTrace()
            null
        }
    }

    // Which list the next page request continues
    private var operationFileListType: OperationFileListType = OperationFileListType.ALL

    fun getFileList(
        filePath: String = "/",
        orderBy: OrderBy = OrderBy.TIME,
        isDesc: Boolean = true,
        onlyAudioFile: Boolean = false
    ): Flow<List<FileInfo>> {
        // The list type is set when getFileList is called, not when its flow is collected.
        // Building a flow and never collecting it still redirects later getNextPageFiles calls.
        return if (!onlyAudioFile) {
            operationFileListType = OperationFileListType.ALL
            flow {
                // The SDK error object is reduced to its toString inside a plain Exception, which
                // the collector receives as a thrown exception.
                val fileList = suspendCancellableCoroutine { continuation ->
                    fileManager.getFileList(
                        filePath = filePath,
                        sortField = orderBy.toSortField(),
                        isAscending = !isDesc,
                        onSuccess = { files -> continuation.resume(files) },
                        onError = { error -> continuation.resumeWithException(Exception(error.toString())) }
                    )
                }
                emit(fileList.toFileInfoList())
            }
        } else {
            operationFileListType = OperationFileListType.AUDIO
            // The audio branch ignores filePath, because getFileListByCategory is given only the
            // sort options.
            flow {
                val fileList = suspendCancellableCoroutine { continuation ->
                    fileManager.getFileListByCategory(
                        sortField = orderBy.toSortField(),
                        isAscending = !isDesc,
                        onSuccess = { files -> continuation.resume(files) },
                        onError = { error -> continuation.resumeWithException(Exception(error.toString())) }
                    )
                }
                emit(fileList.toFileInfoList())
            }
        }
    }

    fun searchFile(
        keyword: String
    ): Flow<List<FileInfo>> {
        // Like getFileList, the switch to SEARCH paging happens at call time, before the flow is
        // collected.
        operationFileListType = OperationFileListType.SEARCH
        return flow {
            val fileList = suspendCancellableCoroutine { continuation ->
                fileManager.searchFile(
                    keyword = keyword,
                    onSuccess = { files -> continuation.resume(files) },
                    onError = { error -> continuation.resumeWithException(Exception(error.toString())) }
                )
            }
            emit(fileList.toFileInfoList())
        }
    }

    /**
     * Chooses the branch from the last getFileList or searchFile call. With neither called, it
     * pages the ALL list. Past the end it emits an empty page.
     */
    fun getNextPageFiles(): Flow<List<FileInfo>> {
        // The paging callbacks have no error path. If the SDK never calls back, the flow stays
        // suspended until the collector is cancelled.
        return when (operationFileListType) {
            OperationFileListType.ALL -> {
                flow {
                    val fileList = suspendCancellableCoroutine { continuation ->
                        fileManager.loadNextPageWithFileList { files ->
                            continuation.resume(files)
                        }
                    }
                    emit(fileList.toFileInfoList())
                }
            }
            OperationFileListType.AUDIO -> {
                flow {
                    val fileList = suspendCancellableCoroutine { continuation ->
                        fileManager.loadNextPageWithFileCategory { files ->
                            continuation.resume(files)
                        }
                    }
                    emit(fileList.toFileInfoList())
                }
            }
            OperationFileListType.SEARCH -> {
                flow {
                    val fileList = suspendCancellableCoroutine { continuation ->
                        fileManager.loadNextPageWithSearchFileList { files ->
                            continuation.resume(files)
                        }
                    }
                    emit(fileList.toFileInfoList())
                }
            }
        }
    }

    /**
     * Failure is reported as false, not as an exception. The rename, delete-task, pause and resume
     * methods below follow the same true/false mapping.
     */
    fun deleteFile(
        filePaths: List<String>
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.deleteFile(
                    filePaths,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Both the path and the new name go straight to the SDK, and its success or failure callback
     * decides the emitted Boolean.
     */
    fun renameFile(
        filePath: String,
        newName: String
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.renameFile(
                    filePath,
                    newName,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    fun downloadFile(
        fileList: List<FileInfo>,
        downloadPath: String
    ): Flow<Boolean> {
        return flow {
            // The SDK answers once per file: true when every task was added.
            val remaining = AtomicInteger(fileList.size)
            val allAdded = AtomicBoolean(true)
            val result = if (fileList.isEmpty()) true else suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.downloadFile(
                    fileList,
                    downloadPath,
                    { if (remaining.decrementAndGet() == 0) continuation.resume(allAdded.get()) },
                    { allAdded.set(false); if (remaining.decrementAndGet() == 0) continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Unlike the other download calls, an SDK error here is thrown to the collector instead of
     * being mapped to false.
     */
    fun getDownloadTaskList(): Flow<List<DownloadTask>> {
        return flow {
            val downloadTaskList =
                suspendCancellableCoroutine { continuation ->
                    fileManager.getDownloadList(
                        { tasks -> continuation.resume(tasks) },
                        { error -> continuation.resumeWithException(Exception(error.toString())) }
                    )
                }
            emit(downloadTaskList.toDownloadTaskList())
        }
    }

    /**
     * withFile is passed through to the SDK unchanged, and the SDK decides whether the downloaded
     * file is removed along with the task.
     */
    fun deleteDownloadTask(
        taskId: Int,
        withFile: Boolean
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.deleteDownloadTask(
                    taskId,
                    withFile,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Applies to all tasks at once, so a single false tells nothing about which tasks were
     * removed.
     */
    fun deleteAllDownloadTask(
        withFile: Boolean
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.deleteAllDownloadTask(
                    withFile,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Emits true or false according to which SDK callback fires for this taskId.
     */
    fun pauseDownloadTask(
        taskId: Int
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.pauseDownloadTask(
                    taskId,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Covers every task in one SDK call and yields one Boolean for the whole batch.
     */
    fun pauseAllDownloadTask(): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.pauseAllDownloadTask(
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Mirror of pauseDownloadTask: the success callback emits true and the failure callback emits
     * false.
     */
    fun resumeDownloadTask(
        taskId: Int
    ): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.resumeDownloadTask(
                    taskId,
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Mirror of pauseAllDownloadTask, with one Boolean for the whole batch.
     */
    fun resumeAllDownloadTask(): Flow<Boolean> {
        return flow {
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                fileManager.resumeAllDownloadTask(
                    { continuation.resume(true) },
                    { continuation.resume(false) }
                )
            }
            emit(result)
        }
    }

    /**
     * Each state callback is mapped to DownloadInfo and offered with trySend, which does not
     * suspend, so a value is dropped if the channel cannot take it.
     */
    fun observeDownloadTaskState(): Flow<List<DownloadInfo>> = callbackFlow {
        fileManager.observeDownloadTaskState { downloadTaskList ->
            trySend(downloadTaskList.toDownloadInfoList())
        }
        // awaitClose keeps the flow active after registration until the collector cancels. Its
        // block is empty.
        awaitClose { }
    }

    /**
     * Same pattern as observeDownloadTaskState, fed by the SDK's speed callback instead of its
     * state callback.
     */
    fun observeDownloadTaskSpeed(): Flow<List<DownloadInfo>> = callbackFlow {
        fileManager.observeDownloadTaskSpeed { downloadTaskList ->
            trySend(downloadTaskList.toDownloadInfoList())
        }
        // Keeps the flow open for further speed updates until cancellation.
        awaitClose { }
    }
}
