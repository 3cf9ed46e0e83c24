/*
 * Declares the 115 open API as a Retrofit interface. Each suspend function makes one HTTP request
 * to an ApiUri path, relative to the Retrofit base URL, and returns the decoded body. GET calls
 * put their arguments in the query string, and the @FormUrlEncoded POST calls send theirs as form
 * fields. Retrofit leaves out a query or field whose argument is null, so a null cid, type or
 * parentId is simply not sent. getFileList sends its desc argument under the query key "asc".
 * Playback and download address a file by pick code, not by file id.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.api.service

import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.BaseResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileInfoResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.OperationResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.PlayUrlResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.SearchFileResponse
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.UpdateFileResult
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.UserInfo
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** 115 开放接口：用户、文件、播放与下载 */
interface NetdiskApi {
    @GET(ApiUri.USER_INFO)
    suspend fun getUserInfo(): BaseResponse<UserInfo>

    // desc: 0 降序、1 升序；type "3" 只列音频
    @GET(ApiUri.FILE_LIST)
    suspend fun getFileList(
        @Query("cid") cid: String?,
        @Query("type") type: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("asc") desc: Int,
        @Query("o") orderBy: String,
        @Query("aso") aso: Int,
        @Query("nf") noPath: Int
    ): FileListResponse

    /**
     * A single required file_id query value; unlike playback, this call takes the file id rather
     * than the pick code.
     */
    @GET(ApiUri.FILE_INFO)
    suspend fun getFileInfo(@Query("file_id") fileId: String): FileInfoResponse

    /**
     * All three fields are non-null strings, so every call sends file_id, file_name and star
     * together, even when only one of them is meant to change.
     */
    @FormUrlEncoded
    @POST(ApiUri.UPDATE_FILE)
    suspend fun updateFile(
        @Field("file_id") fileId: String,
        @Field("file_name") fileName: String,
        @Field("star") star: String
    ): OperationResponse<UpdateFileResult>

    /**
     * fileIds goes out as one file_ids field, exactly as the caller formats it. The result lists
     * strings inside OperationResponse.
     */
    @FormUrlEncoded
    @POST(ApiUri.DELETE_FILE)
    suspend fun deleteFile(@Field("file_ids") fileIds: String, @Field("parent_id") parentId: String?): OperationResponse<List<String>>

    /**
     * Pages through results with limit and offset query values, in the same way getFileList does.
     */
    @GET(ApiUri.SEARCH_FILE)
    suspend fun searchFile(
        @Query("search_value") keyword: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): SearchFileResponse

    @GET(ApiUri.PLAY_URL)
    suspend fun getPlayUrl(@Query("pick_code") pickCode: String): PlayUrlResponse

    /**
     * The User-Agent header comes from the argument on each call. The body stays a raw JsonObject
     * for the caller to pick apart.
     */
    @FormUrlEncoded
    @POST(ApiUri.DOWNLOAD_URL)
    suspend fun getDownloadUrl(@Header("User-Agent") userAgent: String, @Field("pick_code") pickCode: String): OperationResponse<JsonObject>
}
