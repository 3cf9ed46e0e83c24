/*
 * Declares the Drive v3 calls that Retrofit sends on the client adding the bearer token: paged
 * listing, delete, metadata patch and the download operation. Calls that return files ask only for
 * FILE_FIELDS, and the lenient Gson converter parses the replies.
 */
package cn.ralrivel.dmp.musicservices.googledrive.api.service

import cn.ralrivel.dmp.musicservices.googledrive.data.constant.ApiUri
import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileInfo
import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileListResponse
import cn.ralrivel.dmp.musicservices.googledrive.data.model.Operation
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Drive v3 文件接口 */
interface GoogleDriveApi {

    companion object {
        // Drive 只在 fields 要求时返回这些字段（FileInfo 的时间字段不可为空）
        const val FILE_FIELDS = "id,name,mimeType,size,createdTime,modifiedTime,fullFileExtension"
    }

    /**
     * Returns one page per call. Pass the previous reply's nextPageToken for the next page, or
     * null for the first. q is the Drive search query; Retrofit leaves a null query parameter out
     * of the URL.
     */
    @GET(ApiUri.FILE)
    suspend fun getFileList(
        @Query("pageSize") pageSize: Int,
        @Query("orderBy") orderBy: String? = "modifiedTime desc",
        @Query("pageToken") pageToken: String?,
        @Query("q") q: String?,
        @Query("fields") fields: String = "nextPageToken,files($FILE_FIELDS)"
    ): FileListResponse

    @DELETE("${ApiUri.FILE}/{fileId}")
    suspend fun deleteFile(@Path("fileId") fileId: String)

    /**
     * Sends body as a patch of the file's metadata and returns the updated file, carrying only
     * FILE_FIELDS.
     */
    @PATCH("${ApiUri.FILE}/{fileId}")
    suspend fun updateFile(
        @Path("fileId") fileId: String,
        @Body body: JsonObject,
        @Query("fields") fields: String = FILE_FIELDS
    ): FileInfo

    @POST("${ApiUri.FILE}/{fileId}/download")
    suspend fun downloadFile(
        @Path("fileId") fileId: String,
        @Header("User-Agent") userAgent: String
    ): Operation
}
