/*
 * Wraps the three injected API services in cold flows, each emitting a single response per
 * collection, and adds PKCE to device-code login. getDeviceCode stores a verifier in shared state
 * that getToken later sends, so getDeviceCode must run before getToken on this same instance. The
 * file-list call turns its Kotlin options into the query values the service expects.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api

import cn.ralrivel.dmp.common.utils.PKCEUtil
import cn.ralrivel.dmp.musicservices.netdisk115.Netdisk115Service
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.AuthApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.NetdiskApi
import cn.ralrivel.dmp.musicservices.netdisk115.api.service.QrCodeApi
import cn.ralrivel.dmp.musicservices.netdisk115.data.OrderBy
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.AccessToken
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.BaseResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.DeviceCode
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileInfoResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.OperationResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.PlayUrlResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.QrcodeStatus
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.SearchFileResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.UpdateFileResult
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.UserInfo

import com.google.gson.JsonObject

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Being a singleton matters because codeVerifier must survive between getDeviceCode and a later
 * getToken call from elsewhere.
 */
@Singleton
class Netdisk115Repository @Inject constructor(private val api: NetdiskApi, private val authApi: AuthApi, private val qrCodeApi: QrCodeApi) {
    /**
     * Stays empty until getDeviceCode runs, so a getToken before that sends an empty verifier.
     */
    private var codeVerifier: String = ""

    // The PKCE verifier is generated when the flow is created, not when it is collected
    fun getDeviceCode(): Flow<BaseResponse<DeviceCode>> {
        // Each call replaces the verifier, so getToken pairs only with the challenge of the most
        // recent device code request.
        codeVerifier = PKCEUtil.generateCodeVerifier()
        val codeChallenge = PKCEUtil.generateCodeChallenge(codeVerifier)
        return flow {
            // clientId falls back to an empty string when authConfig is null, and the challenge
            // method is declared as sha256.
            emit(authApi.getDeviceCode(Netdisk115Service.authConfig?.clientId ?: "", codeChallenge, "sha256"))
        }
    }

    /**
     * codeVerifier is read when the flow is collected, not when getToken is called.
     */
    fun getToken(uid: String): Flow<BaseResponse<AccessToken>> = flow { emit(authApi.getToken(uid, codeVerifier)) }

    fun refreshToken(refreshToken: String): Flow<BaseResponse<AccessToken>> = flow { emit(authApi.refreshToken(refreshToken)) }

    fun getQrcodeStatus(uid: String, time: Long, sign: String): Flow<BaseResponse<QrcodeStatus>> = flow { emit(qrCodeApi.getQrcodeStatus(uid, time, sign)) }

    fun getUserInfo(): Flow<BaseResponse<UserInfo>> = flow { emit(api.getUserInfo()) }

    /**
     * desc true is sent as 0 and false as 1. orderBy is sent as the lowercased enum name, e.g.
     * USER_UTIME becomes "user_utime". With onlyAudioFile the type filter "3" is sent and aso and
     * noPath become 0. Otherwise the type is null and both are 1.
     */
    fun getFileList(parentId: String? = null, onlyAudioFile: Boolean = false, limit: Int, offset: Int, desc: Boolean = true, orderBy: OrderBy = OrderBy.USER_UTIME): Flow<FileListResponse> =
        flow { emit(api.getFileList(
            parentId,
            if (onlyAudioFile) "3" else null,
            limit,
            offset,
            desc = if (desc) 0 else 1,
            orderBy = orderBy.name.lowercase(),
            aso = if (onlyAudioFile) 0 else 1,
            noPath = if (onlyAudioFile) 0 else 1
        )) }

    fun getFileInfo(fileId: String): Flow<FileInfoResponse> = flow { emit(api.getFileInfo(fileId)) }

    fun updateFile(fileId: String, fileName: String, star: String): Flow<OperationResponse<UpdateFileResult>> = flow { emit(api.updateFile(fileId, fileName, star)) }

    fun deleteFile(fileIds: String, parentId: String? = null): Flow<OperationResponse<List<String>>> = flow { emit(api.deleteFile(fileIds, parentId)) }

    fun searchFile(keyword: String, limit: Int, offset: Int): Flow<SearchFileResponse> = flow { emit(api.searchFile(keyword, limit, offset)) }

    fun getPlayUrl(pickCode: String): Flow<PlayUrlResponse> = flow { emit(api.getPlayUrl(pickCode)) }

    /**
     * userAgent falls back to an empty string when authConfig is null.
     */
    fun getDownloadUrl(pickCode: String): Flow<OperationResponse<JsonObject>> = flow { emit(api.getDownloadUrl(
        Netdisk115Service.authConfig?.userAgent ?: "", pickCode)
    ) }

}
