/*
 * Maps the Dropbox files endpoints onto the bearer-token client. The caller builds each JSON body.
 * The continue endpoints resume a listing or search from the cursor of an earlier reply.
 */
package cn.ralrivel.dmp.musicservices.dropbox.api.service

import cn.ralrivel.dmp.musicservices.dropbox.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.OperationResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.SearchResultResponse
import cn.ralrivel.dmp.musicservices.dropbox.data.model.TemporaryLinkResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/** Dropbox API v2 文件接口：每个调用都是带 JSON 请求体的 POST */
interface DropboxApi {
    @POST("files/list_folder")
    suspend fun getFileList(@Body body: JsonObject): FileListResponse

    @POST("files/list_folder/continue")
    suspend fun getFileListContinue(@Body body: JsonObject): FileListResponse

    @POST("files/search_v2")
    suspend fun searchFile(@Body body: JsonObject): SearchResultResponse

    @POST("files/search/continue_v2")
    suspend fun searchFileContinue(@Body body: JsonObject): SearchResultResponse

    /**
     * Delete and move both answer with the affected entry's metadata, which may be null.
     */
    @POST("files/delete_v2")
    suspend fun deleteFile(@Body body: JsonObject): OperationResponse

    @POST("files/move_v2")
    suspend fun moveFile(@Body body: JsonObject): OperationResponse

    /**
     * Returns a direct link to the file along with its metadata.
     */
    @POST("files/get_temporary_link")
    suspend fun getTemporaryLink(@Body body: JsonObject): TemporaryLinkResponse
}
