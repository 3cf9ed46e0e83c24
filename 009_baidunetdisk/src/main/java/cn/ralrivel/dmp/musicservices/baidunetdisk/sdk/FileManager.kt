/*
 * Wraps the cloud disk SDK's file and download calls: folder listing, category listing, search,
 * delete, rename and download task control. Listing and search fetch up to pageSize entries in one
 * request. The SDK answers through long-lived inner callback objects, which store the full result
 * in a field, reset the local page counter and pass the first twelve-item page to the most
 * recently registered handler. Later pages come from the loadNextPage methods, which slice the
 * stored list without a new request. Download calls first pass through initDownloadSet, and the
 * download list is built from two chained SDK calls: task infos, then file metadata merged by file
 * id.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk

import android.content.Context

import cn.ralrivel.dmp.common.utils.isNotNullOrEmpty
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.FileInfo

import com.baidu.netdisk.ApaasFile
import com.baidu.netdisk.ApaasTransmit
import com.baidu.netdisk.cloudfile.CategoryFileListRequest
import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import com.baidu.netdisk.cloudfile.CloudCategoryFileListResult
import com.baidu.netdisk.cloudfile.CloudFileCategory
import com.baidu.netdisk.cloudfile.CloudFileListInfo
import com.baidu.netdisk.cloudfile.FileListRequest
import com.baidu.netdisk.cloudfile.FileMetaRequest
import com.baidu.netdisk.cloudfile.FileMetaResult
import com.baidu.netdisk.cloudfile.SearchFileRequest
import com.baidu.netdisk.cloudfile.SearchFileResult
import com.baidu.netdisk.cloudfile.SortField
import com.baidu.netdisk.cloudfile.SortType
import com.baidu.netdisk.download.DownloadStatus
import com.baidu.netdisk.download.NetdiskDownloadConfig
import com.baidu.netdisk.download.UserDownloadInfo
import com.baidu.netdisk.download.UserDownloadTask
import com.baidu.netdisk.external.operation.DuplicateType
import com.baidu.netdisk.external.operation.FileOperationRequest
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.OperationRenameFile
import com.baidu.netdisk.external.operation.ParallelType
import com.baidu.netdisk.external.operation.TransmitterResult

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance holds the stored lists, page counters and registered handlers, so every
 * caller of this class reads and moves the same paging state.
 */
@Singleton
class FileManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // 获取文件列表以及文件分类所需的回调类实例
    private val fileListResultCallback = FileListResultCallback()

    // 获取文件分类回调
    private val fileCategoryResultCallback = FileCategoryResultCallback()

    // 文件查询回调
    private val searchFileResultCallback = SearchFileResultCallback()
    /**
     * These two callbacks run in sequence for getDownloadList: the first receives the task infos
     * and issues the metadata request that the second answers.
     */
    private val getDownloadListCallback = GetDownloadListCallback()
    private val getFileMetaCallback = GetFileMetaCallback()

    // 完整数据存储
    private var completeFileList: List<CloudCategoryFileInfo> = emptyList()
    private var completeCategoryFileList: List<CloudCategoryFileInfo> = emptyList()
    private var completeSearchFileList: List<CloudCategoryFileInfo> = emptyList()
    /**
     * Kept between the two download-list callbacks so the metadata step can look up each task's id
     * and status by file id; it is null until the first task-info result arrives.
     */
    private var downloadInfoList: List<UserDownloadInfo>? = null

    /**
     * getFileList and searchFile always ask for the first pageSize entries, so they fetch at most
     * 1000 entries per request; getFileListByCategory passes the caller's page number to reach
     * later server pages of the same size.
     */
    private val pageSize = 1000

    // 本地分页参数
    private val localPageSize = 12
    /**
     * Index of the next local page to hand out, counted from 0 after a reset. With 30 stored
     * items, pages 0, 1 and 2 give items 0–11, 12–23 and 24–29.
     */
    private var currentLocalPage = 0
    /**
     * Becomes false once the last page has been served, after which the loadNextPage methods
     * return an empty list without slicing.
     */
    private var hasMoreLocalData = true

    // 本地文件搜索分页参数
    private var currentLocalPageWithSearchFile = 0
    /**
     * Search results have their own counter and flag, so paging through a search leaves the file
     * and category paging where it was.
     */
    private var hasMoreLocalDataWithSearchFile = true

    // 外部传入的回调函数，当SDK回调返回结果时，出发外部回调
    private var externalCallbackWithFileList: ((List<CloudCategoryFileInfo>) -> Unit)? = null
    /**
     * Set by each request method and read by the inner callback classes when the SDK replies; they
     * stay null until the first request of their kind.
     */
    private var externalCallbackWithFileListError: ((String) -> Unit)? = null
    private var externalCallbackWithCategoryFileList: ((List<CloudCategoryFileInfo>) -> Unit)? = null
    private var externalCallbackWithCategoryFileListError: ((String) -> Unit)? = null
    private var externalCallbackWithSearchFileList: ((List<CloudCategoryFileInfo>) -> Unit)? = null
    private var externalCallbackWithSearchFileListError: ((String) -> Unit)? = null
    private var externalCallbackWithDownloadInfoList: ((List<UserDownloadTask>) -> Unit)? = null
    private var externalCallbackWithDownloadInfoListError: ((String) -> Unit)? = null

    // 下载模块是否已初始化成功
    private var initDownloadSetSuccess = false

    /**
     * 获取文件列表
     *
     * @param filePath 文件路径
     * @param sortField 排序字段
     * @param isAscending 是否为正序
     * @param onSuccess 获取成功
     * @param onError 获取失败
     */
    fun getFileList(
        filePath: String = "/",
        sortField: SortField = SortField.TIME,
        isAscending: Boolean = false,
        onSuccess: (List<CloudCategoryFileInfo>) -> Unit,
        onError: (String) -> Unit,
    ) {
        // start is always 0, so this reads the first pageSize entries of the folder; later pages
        // are sliced locally from the stored list.
        val fileListRequest = FileListRequest(
            path = filePath,
            sortField = sortField,
            order = if (isAscending) "" else "DESC",
            start = 0,
            limit = pageSize
        )

        // The SDK replies through one shared callback object, which invokes whichever handlers are
        // stored in these fields when the result arrives, so they are stored before the request.
        // A later call replaces an earlier caller's handlers.
        externalCallbackWithFileList = onSuccess
        externalCallbackWithFileListError = onError
        ApaasFile.getInstance().getFileList(fileListRequest, fileListResultCallback)
    }

    /**
     * 根据文件分类获取文件列表
     *
     * @param fileCategory 文件分类
     * @param page         第几页
     * @param sortField    设置排序字段
     * @param isAscending  设置排序方式
     * @param onSuccess    成功回调
     * @param onError      失败回调
     */
    fun getFileListByCategory(
        fileCategory: CloudFileCategory = CloudFileCategory.AUDIO,
        page: Int = 1,
        sortField: SortField = SortField.TIME,
        isAscending: Boolean = false,
        onSuccess: (List<CloudCategoryFileInfo>) -> Unit,
        onError: (String) -> Unit,
    ) {
        // page counts server pages of pageSize entries, so page 2 asks for entries 1000–1999; the
        // local twelve-item paging then runs within that one server page.
        val request = CategoryFileListRequest(
            category = fileCategory,
            page = page,
            num = pageSize,
            sortField = sortField,
            sortType = if (isAscending) SortType.ASC else SortType.DESC
        )

        // As with getFileList, the handlers are stored before the request because the shared
        // category callback reads them when the result arrives.
        externalCallbackWithCategoryFileList = onSuccess
        externalCallbackWithCategoryFileListError = onError

        ApaasFile.getInstance().getFileListByCategory(request, fileCategoryResultCallback)
    }

    /**
     * 加载下一页
     *
     * @param onResultCallback 结果回调
     */
    fun loadNextPageWithFileCategory(onResultCallback: (List<CloudCategoryFileInfo>) -> Unit) {
        // The page counter and hasMoreLocalData are shared with loadNextPageWithFileList. They
        // follow whichever of the file list or category list result arrived last, since each
        // result resets them.
        // Past the end the callback gets an empty page, so the caller's wait ends.
        if (!hasMoreLocalData) return onResultCallback.invoke(emptyList())

        onResultCallback.invoke(getNextPageData(completeCategoryFileList))
    }

    /**
     * 加载下一页
     *
     * @param onResultCallback 回调函数
     */
    fun loadNextPageWithFileList(onResultCallback: (List<CloudCategoryFileInfo>) -> Unit) {
        // Shares its counter with the category list. After a result, the callback has already
        // served page 0, so the first call here returns the second page. With 30 items, the calls
        // return 12–23, then 24–29 with the flag turning false, and then an empty list.
        if (!hasMoreLocalData) return onResultCallback.invoke(emptyList())

        onResultCallback.invoke(getNextPageData(completeFileList))
    }

    /**
     * 搜索文件
     *
     * @param keyword    搜索关键字
     * @param onSuccess  成功回调
     * @param onError    失败回调
     */
    fun searchFile(
        keyword: String,
        onSuccess: (List<CloudCategoryFileInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Asks for the first result page with pageSize entries; the two nulls leave those request
        // fields unset.
        val request =
            SearchFileRequest(keyword, null, 1, pageSize, null)
        // A new search replaces the handlers, so the result of an earlier search still in flight
        // is delivered to the newer caller.
        externalCallbackWithSearchFileList = onSuccess
        externalCallbackWithSearchFileListError = onError
        ApaasFile.getInstance().searchFile(request, searchFileResultCallback)
    }

    /**
     * 加载下一页
     *
     * @param onResultCallback 结果回调
     */
    fun loadNextPageWithSearchFileList(onResultCallback: (List<CloudCategoryFileInfo>) -> Unit) {
        // The same end-of-data rule as the list loaders, but driven by the search counter.
        if (!hasMoreLocalDataWithSearchFile) return onResultCallback.invoke(emptyList())

        onResultCallback.invoke(getNextPageDataWithSearchFile(completeSearchFileList))
    }

    /**
     * 获取下一页的数据
     *
     * @param allData 全部数据列表
     * @return 下一页的数据
     */
    private fun getNextPageData(allData: List<CloudCategoryFileInfo>): List<CloudCategoryFileInfo> {
        // startIndex is where the next slice begins. With 25 items and the counter at 2,
        // startIndex is 24, endIndex is 25, and one item is returned.
        val startIndex = currentLocalPage * localPageSize
        // An empty list is caught on the first call: 0 >= 0 turns the flag off and returns
        // nothing.
        if (startIndex >= allData.size) {
            hasMoreLocalData = false
            return emptyList()
        }

        val endIndex = minOf(startIndex + localPageSize, allData.size)
        // The counter moves only when a page is actually returned.
        currentLocalPage++
        hasMoreLocalData = endIndex < allData.size

        // subList returns a view backed by allData rather than a copy; the stored lists are
        // replaced, never modified, so the view stays consistent.
        return allData.subList(startIndex, endIndex)
    }

    /**
     * 获取下一页的数据
     *
     * @param allData 全部数据列表
     * @return 下一页的数据
     */
    private fun getNextPageDataWithSearchFile(allData: List<CloudCategoryFileInfo>): List<CloudCategoryFileInfo> {
        // Mirrors getNextPageData but reads and moves only the search counter and flag.
        val startIndex = currentLocalPageWithSearchFile * localPageSize
        if (startIndex >= allData.size) {
            hasMoreLocalDataWithSearchFile = false
            return emptyList()
        }

        val endIndex = minOf(startIndex + localPageSize, allData.size)
        currentLocalPageWithSearchFile++
        hasMoreLocalDataWithSearchFile = endIndex < allData.size

        return allData.subList(startIndex, endIndex)
    }

    /**
     * 重置本地分页
     */
    private fun resetLocalPagination() {
        // Called by the list and category callbacks before they take the first page, so each new
        // result starts again at page 0.
        currentLocalPage = 0
        hasMoreLocalData = true
    }

    /**
     * 重置本地分页
     */
    private fun resetLocalPaginationWithSearch() {
        // Called by the search callback on both the empty and the non-empty path.
        currentLocalPageWithSearchFile = 0
        hasMoreLocalDataWithSearchFile = true
    }

    /**
     * 删除文件
     *
     * @param filePaths 需要删除的文件路径列表
     * @param onSuccess 删除成功
     * @param onError   删除失败
     */
    fun deleteFile(
        filePaths: List<String>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // The paths are passed as given; an empty list still sends a request.
        val request = FileOperationRequest(
            ParallelType.SYNC,
            DuplicateType.FAIL,
            filePaths
        )

        // Each call gets its own callback object, so concurrent deletes keep their own handlers,
        // unlike the list requests that share one callback.
        ApaasFile.getInstance().delete(request, deleteFileCallback(onError, onSuccess))
    }

    /**
     * 重命名文件
     *
     * @param filePath 文件路径
     * @param newName 新文件名
     * @param onSuccess 重命名成功
     * @param onError 重命名失败
     */
    fun renameFile(
        filePath: String,
        newName: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // A single rename is wrapped in a one-element list, since the request takes a list of
        // operations.
        val request = FileOperationRequest(
            ParallelType.SYNC,
            DuplicateType.FAIL,
            listOf(OperationRenameFile(filePath, newName))
        )

        ApaasFile.getInstance().rename(request, renameFileCallback(onError, onSuccess))
    }

    /**
     * 初始化下载配置
     *
     * @param onSuccess 初始化成功
     */
    private fun initDownloadSet(onSuccess: () -> Unit) {
        // After one successful init, the block runs at once on the caller's thread, with no SDK
        // round trip.
        if (initDownloadSetSuccess) {
            onSuccess.invoke()
            return
        }

        ApaasTransmit.getInstance().initDownload(context, object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                // A null errorInfo fails this test, because null == 0 is false; the action helpers
                // below treat a null errorInfo as success.
                if (result.errorInfo?.errorCode == 0) {
                    // The download config is applied only once, right after the first successful
                    // init.
                    ApaasTransmit.getInstance().setDownloadConfig(NetdiskDownloadConfig(null))
                    initDownloadSetSuccess = true
                } else {
                    // Leaving the flag false makes the next download call try initialization
                    // again.
                    initDownloadSetSuccess = false
                }

                // The block runs on both paths, so downloads and list requests go ahead even when
                // initialization failed.
                onSuccess.invoke()
            }
        })
    }

    /**
     * 下载文件到指定路径
     *
     * @param fileList 需要下载的文件
     * @param downloadPath 下载文件路径
     * @param onSuccess 下载文件成功
     * @param onError 下载文件失败
     */
    fun downloadFile(
        fileList: List<FileInfo>,
        downloadPath: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // One task is added per file, and each task reports through its own callback, so with
        // three files onSuccess or onError can be called up to three times. An empty list adds no
        // tasks and calls neither handler.
        initDownloadSet {
            for (fileInfo in fileList) {
                // The local path is a plain concatenation with no separator added: "/sdcard/Music"
                // plus "/a/b.mp3" gives "/sdcard/Music/a/b.mp3".
                val task = UserDownloadTask(
                    fileInfo.id,
                    fileInfo.size,
                    downloadPath + fileInfo.path,
                    fileInfo.name,
                    fileInfo.category
                )
                ApaasTransmit.getInstance().addDownloadTask(task, downloadFileCallback(onSuccess, onError))
            }
        }
    }

    /**
     * 获取下载任务列表
     *
     * @param onSuccess 获取成功
     * @param onError   获取失败
     */
    fun getDownloadList(
        onSuccess: (List<UserDownloadTask>) -> Unit,
        onError: (String) -> Unit,
    ) {
        // The handlers are stored inside the init block, so they are replaced just before the
        // task-info request is sent.
        initDownloadSet {
            externalCallbackWithDownloadInfoList = onSuccess
            externalCallbackWithDownloadInfoListError = onError

            // DownloadStatus.ALL asks for tasks in every state, not only the active ones.
            ApaasTransmit.getInstance().getDownloadTaskInfos(DownloadStatus.ALL, getDownloadListCallback)
        }
    }

    /**
     * withFile is passed on to the SDK together with the task id, and the result reaches the
     * caller through a callback made for this call.
     */
    fun deleteDownloadTask(
        taskId: Int,
        withFile: Boolean,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance()
            .deleteDownloadTask(taskId, withFile, deleteDownloadTaskCallback(onSuccess, onError))
    }

    /**
     * Covers tasks in every status, with the same withFile flag applied to all of them.
     */
    fun deleteAllDownloadTask(
        withFile: Boolean,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance()
            .deleteAllDownloadTask(
                DownloadStatus.ALL,
                withFile,
                deleteAllDownloadTaskCallback(onSuccess, onError)
            )
    }

    /**
     * Pauses a single task by id; the result comes back through its own callback.
     */
    fun pauseDownloadTask(
        taskId: Int,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance().pauseDownloadTask(taskId, pauseDownloadTaskCallback(onSuccess, onError))
    }

    /**
     * Pauses tasks of every status in one SDK call.
     */
    fun pauseAllDownloadTask(
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance()
            .pauseAllDownloadTask(DownloadStatus.ALL, pauseAllDownloadTaskCallback(onSuccess, onError))
    }

    /**
     * Resuming maps to the SDK's start call for that task id.
     */
    fun resumeDownloadTask(
        taskId: Int,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance().startDownloadTask(taskId, resumeDownloadTaskCallback(onSuccess, onError))
    }

    /**
     * Only tasks in PAUSE status are started, so tasks in other states are left as they are.
     */
    fun resumeAllDownloadTask(
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        ApaasTransmit.getInstance()
            .startAllDownloadTask(DownloadStatus.PAUSE, resumeAllDownloadTaskCallback(onSuccess, onError))
    }

    /**
     * Registers a state listener with the SDK; updates with null data are dropped, so the handler
     * only ever receives a list.
     */
    fun observeDownloadTaskState(onStateChanged: (List<UserDownloadInfo>) -> Unit) {
        ApaasTransmit.getInstance()
            .setDownloadStateCallback(observeDownloadTaskStateCallback(onStateChanged))
    }

    /**
     * Same pattern as the state listener, but for speed updates.
     */
    fun observeDownloadTaskSpeed(onSpeedChanged: (List<UserDownloadInfo>) -> Unit) {
        ApaasTransmit.getInstance()
            .setDownloadSpeedCallback(observeDownloadTaskSpeedCallback(onSpeedChanged))
    }

    /**
     * A result is a success when errorInfo is null or its code is 0; on error a missing message
     * becomes an empty string. This helper and the rename helper take onError first, the reverse
     * order of the download-task helpers below.
     */
    private fun deleteFileCallback(onError: (String) -> Unit, onSuccess: () -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Same success test and message fallback as the delete helper.
     */
    private fun renameFileCallback(onError: (String) -> Unit, onSuccess: () -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Made once per added task, so its handlers may run several times for one downloadFile call.
     */
    private fun downloadFileCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * The same success test as the other action helpers, for a single task deletion.
     */
    private fun deleteDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Reports the whole delete-all request once, not once per task.
     */
    private fun deleteAllDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Single-task pause result, with the same success test.
     */
    private fun pauseDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Reports the pause-all request once.
     */
    private fun pauseAllDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Single-task resume result, with the same success test.
     */
    private fun resumeDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Reports the resume-all request once.
     */
    private fun resumeAllDownloadTaskCallback(onSuccess: () -> Unit, onError: (String) -> Unit) =
        object : ITransmitterCallBack<Any> {
            override fun onResult(result: TransmitterResult<Any>) {
                if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                    onError.invoke(result.errorInfo?.errorMsg ?: "")
                } else {
                    onSuccess.invoke()
                }
            }
        }

    /**
     * Forwards only non-null state lists to the registered handler.
     */
    private fun observeDownloadTaskStateCallback(onStateChanged: (List<UserDownloadInfo>) -> Unit) =
        object : ITransmitterCallBack<List<UserDownloadInfo>> {
            override fun onResult(result: TransmitterResult<List<UserDownloadInfo>>) {
                result.data?.let { onStateChanged.invoke(it) }
            }
        }

    /**
     * Forwards only non-null speed lists to the registered handler.
     */
    private fun observeDownloadTaskSpeedCallback(onSpeedChanged: (List<UserDownloadInfo>) -> Unit) =
        object : ITransmitterCallBack<List<UserDownloadInfo>> {
            override fun onResult(result: TransmitterResult<List<UserDownloadInfo>>) {
                result.data?.let { onSpeedChanged.invoke(it) }
            }
        }

    // 通过SDK回调才能获取到结果
    private inner class FileListResultCallback : ITransmitterCallBack<CloudFileListInfo> {
        /**
         * An error with no message is reported with a fixed fallback text, and the stored list and
         * page counter are left unchanged.
         */
        override fun onResult(result: TransmitterResult<CloudFileListInfo>) {
            if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                externalCallbackWithFileListError?.invoke(
                    result.errorInfo?.errorMsg ?: "Failed to get file list"
                )
                return
            }

            // A null or empty list (an empty folder) is handed on as an empty first page.
            (result.data?.sdkCloudFileResponse?.list ?: emptyList()).let { list ->
                run {
                    // Each SDK folder entry is copied field by field into CloudCategoryFileInfo,
                    // so folder and category results share one type; a null md5 becomes an empty
                    // string.
                    val resultList = list.map {
                        CloudCategoryFileInfo(
                            it.category,
                            it.fs_id,
                            it.md5 ?: "",
                            it.isdir,
                            it.local_ctime,
                            it.local_mtime,
                            it.path,
                            it.server_ctime,
                            it.server_filename,
                            it.server_mtime,
                            it.size,
                            it.thumbs
                        )
                    }

                    // 获取完成后，保存完整列表
                    completeFileList = resultList
                    // The reset must come before the first slice, or page 0 would be skipped.
                    resetLocalPagination()

                    // 返回第一页
                    val firstPageData = getNextPageData(resultList)

                    // 触发回调
                    externalCallbackWithFileList?.invoke(firstPageData)
                }
            }
        }
    }

    /**
     * Stores the category result and serves its first page, sharing the page counter with the
     * folder list.
     */
    private inner class FileCategoryResultCallback :
        ITransmitterCallBack<CloudCategoryFileListResult> {
        override fun onResult(result: TransmitterResult<CloudCategoryFileListResult>) {
            if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                externalCallbackWithCategoryFileListError?.invoke(
                    result.errorInfo?.errorMsg ?: "Failed to get file list"
                )
                return
            }

            // The category list is stored as returned, without the field mapping used for the
            // other two results. A null or empty list is handed on as an empty first page.
            (result.data?.data?.list ?: emptyList()).let { list ->
                run {
                    // 获取完成后，保存完整列表
                    completeCategoryFileList = list
                    // Resets the counter shared with the folder list, so any folder paging in
                    // progress starts again on the category list.
                    resetLocalPagination()

                    // 返回第一页
                    val firstPageData = getNextPageData(list)

                    // 触发回调
                    externalCallbackWithCategoryFileList?.invoke(firstPageData)
                }
            }
        }
    }

    /**
     * Handles search replies: it converts entries and serves the first page through the
     * search-only counter.
     */
    private inner class SearchFileResultCallback :
        ITransmitterCallBack<SearchFileResult> {
        /**
         * An error leaves the previous search list and counter unchanged.
         */
        override fun onResult(result: TransmitterResult<SearchFileResult>) {
            if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                externalCallbackWithSearchFileListError?.invoke(
                    result.errorInfo?.errorMsg ?: "Failed to search file"
                )
                return
            }

            (result.data?.data?.list ?: emptyList()).let { list ->
                if (list.isNotEmpty()) {
                    // Search entries use isDir rather than isdir, so they are mapped separately
                    // into the same type.
                    val resultList = list.map {
                        CloudCategoryFileInfo(
                            it.category,
                            it.fs_id,
                            it.md5 ?: "",
                            it.isDir,
                            it.local_ctime,
                            it.local_mtime,
                            it.path,
                            it.server_ctime,
                            it.server_filename,
                            it.server_mtime,
                            it.size,
                            it.thumbs
                        )
                    }

                    // 获取完成后，保存完整列表
                    completeSearchFileList = resultList
                    resetLocalPaginationWithSearch()

                    // 返回第一页
                    val firstPageData = getNextPageDataWithSearchFile(resultList)

                    // 触发回调
                    externalCallbackWithSearchFileList?.invoke(firstPageData)
                } else {
                    // 获取完成后，保存完整列表
                    completeSearchFileList = emptyList()
                    // Clearing the stored list keeps loadNextPageWithSearchFileList from returning
                    // an old search. After the reset, the next load finds 0 >= 0 and returns
                    // empty.
                    resetLocalPaginationWithSearch()

                    externalCallbackWithSearchFileList?.invoke(emptyList())
                }
            }
        }
    }

    /**
     * First step of getDownloadList: it receives the task infos and either asks for their file
     * metadata or ends with an empty list.
     */
    private inner class GetDownloadListCallback : ITransmitterCallBack<List<UserDownloadInfo>?> {
        override fun onResult(result: TransmitterResult<List<UserDownloadInfo>?>) {
            if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                externalCallbackWithDownloadInfoListError?.invoke(
                    result.errorInfo?.errorMsg ?: ""
                )
                return
            }

            // The result is stored before the branch so that GetFileMetaCallback can match
            // metadata back to these tasks.
            downloadInfoList = result.data

            if (downloadInfoList.isNotNullOrEmpty()) {
                // Tasks without an fsId are left out of the metadata request, and so they never
                // appear in the final list.
                val fileIds = downloadInfoList!!
                    .filter { it.fsId != null }
                    .map { it.fsId!! }
                // The file ids go to the metadata call; the result arrives in getFileMetaCallback,
                // which finishes the chain.
                ApaasFile.getInstance().getFileMeta(
                    FileMetaRequest(fileIds, null, false),
                    getFileMetaCallback
                )
            } else {
                // A null or empty task list ends the chain at once with an empty list and no
                // metadata request.
                externalCallbackWithDownloadInfoList?.invoke(emptyList())
            }
        }
    }

    /**
     * Second step of getDownloadList: it builds the tasks from the metadata and the stored task
     * infos.
     */
    private inner class GetFileMetaCallback : ITransmitterCallBack<FileMetaResult> {
        override fun onResult(result: TransmitterResult<FileMetaResult>) {
            if (result.errorInfo != null && result.errorInfo?.errorCode != 0) {
                externalCallbackWithDownloadInfoListError?.invoke(
                    result.errorInfo?.errorMsg ?: ""
                )
                return
            }

            val fileMetaResult = result.data?.data?.list
            if (fileMetaResult.isNotNullOrEmpty()) {
                // One task is built per metadata entry; find takes the first task info with the
                // same fsId.
                val userDownloadTaskList = fileMetaResult!!.map { fileMeta ->
                    val userDownloadInfo = downloadInfoList?.find { it.fsId == fileMeta.fsid }
                    // Without a matching task info, the task gets id -1 and status UNRESOLVED; a
                    // null dlink becomes an empty string.
                    UserDownloadTask(
                        fileMeta.fsid,
                        fileMeta.size,
                        fileMeta.path,
                        fileMeta.server_filename,
                        fileMeta.category,
                        if (fileMeta.dlink != null) fileMeta.dlink!! else "",
                        userDownloadInfo?.taskId ?: -1,
                        userDownloadInfo?.status ?: DownloadStatus.UNRESOLVED
                    )
                }

                externalCallbackWithDownloadInfoList?.invoke(userDownloadTaskList)
            } else {
                // Empty or missing metadata is reported as an empty list, not as an error.
                externalCallbackWithDownloadInfoList?.invoke(emptyList())
            }
        }
    }
}
