// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls. The user's netdisk is
// the folder `baidu-netdisk` in the app's files folder; every answer comes back on the SDK's own thread, a moment
// later, as the real SDK's answers come back from its server.
package com.baidu.netdisk

import android.content.Context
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
import com.baidu.netdisk.download.DownloadStatus
import com.baidu.netdisk.download.NetdiskDownloadConfig
import com.baidu.netdisk.download.UserDownloadInfo
import com.baidu.netdisk.download.UserDownloadTask
import com.baidu.netdisk.external.operation.FileOperationRequest
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.OperationRenameFile
import com.baidu.netdisk.external.operation.TransmitterResult
import com.baidu.netdisk.model.Account
import com.baidu.netdisk.model.AccountTokenInfo
import com.baidu.netdisk.network.okhttp.IProxyNetdiskHttpClient
import com.baidu.netdisk.network.request.HttpRequest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

private val sdkThread = Executors.newSingleThreadScheduledExecutor { Thread(it, "netdisk-sdk").apply { isDaemon = true } }

private fun <T> answer(callback: ITransmitterCallBack<T>?, code: Int, message: String, data: T?) {
    sdkThread.schedule({ callback?.onResult(TransmitterResult(TransmitterResult.ErrorInfo(code, message), data)) }, 20, TimeUnit.MILLISECONDS)
}

private fun <T> ok(callback: ITransmitterCallBack<T>?, data: T?) = answer(callback, 0, "", data)

class ApaasBase private constructor() {
    companion object {
        private val instance = ApaasBase()
        @JvmStatic fun getInstance() = instance
        const val ERROR_TOKEN_INVALID = -6
        const val ERROR_NOT_INITIALIZED = -1
    }

    internal var account: Account? = null
    internal var token: AccountTokenInfo? = null
    internal var root: File? = null
    private var tokenInvalidCallback: ITransmitterCallBack<AccountTokenInfo>? = null
    private val observers = mutableListOf<Any>()
    var networkClient: IProxyNetdiskHttpClient? = null
        private set

    fun setAccountInfo(account: Account?) { this.account = account }
    fun setToken(token: AccountTokenInfo?) { this.token = token }
    fun setNetworkClient(client: IProxyNetdiskHttpClient) { networkClient = client }
    fun setTokenInvalidCallback(callback: ITransmitterCallBack<AccountTokenInfo>) { tokenInvalidCallback = callback }
    fun registerLifecycleObserver(observer: Any) { observers += observer }

    /** Starts a session with no account: the app sets the account and token it has. */
    fun init(context: Context) {
        root = File(context.filesDir, "baidu-netdisk").apply { mkdirs() }
        account = null
        token = null
    }

    fun uninit() {
        root = null
        observers.clear()
    }

    private val checkedTokens = ConcurrentHashMap.newKeySet<String>()

    /**
     * The netdisk folder when started and signed in; otherwise [callback] gets the error. A stopped SDK asks nobody. A
     * token is checked once with Baidu's passport, through the app's HTTP client; a token it refuses goes to the
     * token-invalid callback too.
     */
    internal fun <T> session(callback: ITransmitterCallBack<T>?): File? {
        val folder = root ?: return null.also { answer(callback, ERROR_NOT_INITIALIZED, "sdk not initialized", null) }
        val current = token?.accessToken.orEmpty()
        if (current.isNotEmpty() && (current in checkedTokens || check(current))) return folder
        if (current.isNotEmpty()) answer(tokenInvalidCallback, ERROR_TOKEN_INVALID, "token invalid", token)
        answer(callback, ERROR_TOKEN_INVALID, "token invalid", null)
        return null
    }

    private fun check(accessToken: String): Boolean {
        val request = HttpRequest("https://openapi.baidu.com/rest/2.0/passport/users/getInfo?access_token=$accessToken", null)
        val live = runCatching { networkClient?.executeGet(request)?.let { response -> (response.getResponseCode() == 200).also { response.close() } } }
            .getOrNull() == true
        if (live) checkedTokens += accessToken
        return live
    }
}

/** Files of the netdisk folder: paths are "/a/b.mp3" below it; an id (fs_id) is fixed by the path. */
class ApaasFile private constructor() {
    companion object {
        private val instance = ApaasFile()
        @JvmStatic fun getInstance() = instance
        private val AUDIO = setOf("mp3", "flac", "wav", "m4a", "aac", "ogg", "ape", "dsf", "dff", "wma")

        internal fun fsId(path: String): Long = path.hashCode().toLong() and 0xffffffffL
        internal fun pathOf(root: File, file: File) = "/" + file.relativeTo(root).invariantSeparatorsPath
        internal fun category(file: File) = if (file.extension.lowercase() in AUDIO) CloudFileCategory.AUDIO.value else CloudFileCategory.OTHER.value
        internal fun info(root: File, file: File): CloudCategoryFileInfo {
            val path = pathOf(root, file)
            val seconds = file.lastModified() / 1000
            return CloudCategoryFileInfo(category(file), fsId(path), null, if (file.isDirectory) 1 else 0, seconds, seconds, path,
                seconds, file.name, seconds, if (file.isDirectory) 0 else file.length(), null)
        }
        internal fun byId(root: File, id: Long): File? = root.walkTopDown().firstOrNull { it != root && fsId(pathOf(root, it)) == id }
    }

    private fun sorted(infos: List<CloudCategoryFileInfo>, field: SortField, descending: Boolean) = when (field) {
        SortField.TIME -> infos.sortedBy { it.server_mtime }
        SortField.NAME -> infos.sortedBy { it.server_filename.lowercase() }
        SortField.SIZE -> infos.sortedBy { it.size }
    }.let { if (descending) it.reversed() else it }

    fun getFileList(request: FileListRequest, callback: ITransmitterCallBack<CloudFileListInfo>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val folder = File(root, request.path.trimStart('/'))
        if (!folder.isDirectory) return answer(callback, 31066, "file does not exist", null)
        val infos = sorted(folder.listFiles().orEmpty().map { info(root, it) }, request.sortField, request.order == "DESC")
            .drop(request.start).take(request.limit)
        ok(callback, CloudFileListInfo(CloudFileListInfo.Resp(infos.map {
            CloudFileListInfo.Item(it.category, it.fs_id, it.md5, it.isdir, it.local_ctime, it.local_mtime, it.path, it.server_ctime,
                it.server_filename, it.server_mtime, it.size, it.thumbs)
        })))
    }

    fun getFileListByCategory(request: CategoryFileListRequest, callback: ITransmitterCallBack<CloudCategoryFileListResult>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val infos = root.walkTopDown().filter { it.isFile && category(it) == request.category.value }.map { info(root, it) }.toList()
        val page = sorted(infos, request.sortField, request.sortType.name == "DESC").drop((request.page - 1) * request.num).take(request.num)
        ok(callback, CloudCategoryFileListResult(CloudCategoryFileListResult.Data(page)))
    }

    fun searchFile(request: SearchFileRequest, callback: ITransmitterCallBack<SearchFileResult>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val under = File(root, request.dir.orEmpty().trimStart('/'))
        val hits = under.walkTopDown().filter { it != under && it.name.contains(request.key, ignoreCase = true) }
            .map { info(root, it) }.sortedBy { it.server_filename.lowercase() }.drop((request.page - 1) * request.num).take(request.num).toList()
        ok(callback, SearchFileResult(SearchFileResult.Data(hits.map {
            SearchFileResult.Item(it.category, it.fs_id, it.md5, it.isdir, it.local_ctime, it.local_mtime, it.path, it.server_ctime,
                it.server_filename, it.server_mtime, it.size, it.thumbs)
        })))
    }

    fun delete(request: FileOperationRequest, callback: ITransmitterCallBack<Any>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val files = request.list.map { File(root, (it as String).trimStart('/')) }
        if (files.any { !it.exists() }) return answer(callback, 12, "file does not exist", null)
        files.forEach { it.deleteRecursively() }
        ok(callback, files.size)
    }

    fun rename(request: FileOperationRequest, callback: ITransmitterCallBack<Any>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        for (operation in request.list.map { it as OperationRenameFile }) {
            val file = File(root, operation.path.trimStart('/'))
            val target = File(file.parentFile, operation.newName)
            if (!file.exists() || target.exists() || !file.renameTo(target)) return answer(callback, 12, "rename failed", null)
        }
        ok(callback, request.list.size)
    }

    fun getFileMeta(request: FileMetaRequest, callback: ITransmitterCallBack<FileMetaResult>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val metas = request.fsids.mapNotNull { id -> byId(root, id) }.map {
            val path = pathOf(root, it)
            // When dlink is asked for, this stub hands out a file: URL to the local copy, whereas
            // Baidu's file meta service returns an HTTPS download link from its own servers.
            FileMetaResult.Meta(fsId(path), it.length(), path, it.name, category(it), if (request.dlink) "file://${it.absolutePath}" else null)
        }
        ok(callback, FileMetaResult(FileMetaResult.Data(metas)))
    }
}

/** Download tasks: each copies a netdisk file to its local path, reporting state and speed to the observers. */
class ApaasTransmit private constructor() {
    companion object {
        private val instance = ApaasTransmit()
        @JvmStatic fun getInstance() = instance
        private const val CHUNK = 16 * 1024
    }

    private class Task(val id: Int, val source: File, val target: File, val fsId: Long) {
        @Volatile var status = DownloadStatus.WAITING
        @Volatile var done = 0L
        @Volatile var speed = 0
        fun info() = UserDownloadInfo(speed, done, 0, source.length(), fsId, id, status)
    }

    private val tasks = ConcurrentHashMap<Int, Task>()
    private val ids = AtomicInteger()
    private val workers = Executors.newFixedThreadPool(2) { Thread(it, "netdisk-download").apply { isDaemon = true } }
    private var config: NetdiskDownloadConfig? = null
    private var stateCallback: ITransmitterCallBack<List<UserDownloadInfo>>? = null
    private var speedCallback: ITransmitterCallBack<List<UserDownloadInfo>>? = null

    fun initDownload(context: Context, callback: ITransmitterCallBack<Any>) = ok(callback, context.packageName)
    fun uninitDownload(context: Context) { tasks.values.forEach { if (it.status == DownloadStatus.RUNNING) it.status = DownloadStatus.PAUSE } }
    fun setDownloadConfig(config: NetdiskDownloadConfig) { this.config = config }
    fun setDownloadStateCallback(callback: ITransmitterCallBack<List<UserDownloadInfo>>?) { stateCallback = callback }
    fun setDownloadSpeedCallback(callback: ITransmitterCallBack<List<UserDownloadInfo>>?) { speedCallback = callback }

    fun addDownloadTask(task: UserDownloadTask, callback: ITransmitterCallBack<Any>) {
        val root = ApaasBase.getInstance().session(callback) ?: return
        val source = ApaasFile.byId(root, task.fsid)?.takeIf { it.isFile } ?: return answer(callback, 31066, "file does not exist", null)
        val added = Task(ids.incrementAndGet(), source, File(task.localPath), task.fsid)
        tasks[added.id] = added
        ok(callback, added.id)
        schedule(added)
    }

    private fun matching(status: DownloadStatus) = tasks.values.filter { status == DownloadStatus.ALL || it.status == status }.sortedBy { it.id }

    fun getDownloadTaskInfos(status: DownloadStatus, callback: ITransmitterCallBack<List<UserDownloadInfo>?>) = ok(callback, matching(status).map { it.info() })

    private fun remove(task: Task, withFile: Boolean) {
        tasks.remove(task.id)
        task.status = DownloadStatus.FAIL
        if (withFile) task.target.delete()
    }

    fun deleteDownloadTask(taskId: Int, withFile: Boolean, callback: ITransmitterCallBack<Any>) {
        val task = tasks[taskId] ?: return answer(callback, 36016, "task does not exist", null)
        remove(task, withFile)
        ok(callback, taskId)
        notifyState()
    }

    fun deleteAllDownloadTask(status: DownloadStatus, withFile: Boolean, callback: ITransmitterCallBack<Any>) {
        matching(status).forEach { remove(it, withFile) }
        ok(callback, null)
        notifyState()
    }

    fun pauseDownloadTask(taskId: Int, callback: ITransmitterCallBack<Any>) {
        val task = tasks[taskId]?.takeIf { it.status == DownloadStatus.WAITING || it.status == DownloadStatus.RUNNING }
            ?: return answer(callback, 36016, "task cannot be paused", null)
        task.status = DownloadStatus.PAUSE
        ok(callback, taskId)
        notifyState()
    }

    fun pauseAllDownloadTask(status: DownloadStatus, callback: ITransmitterCallBack<Any>) {
        matching(status).filter { it.status == DownloadStatus.WAITING || it.status == DownloadStatus.RUNNING }.forEach { it.status = DownloadStatus.PAUSE }
        ok(callback, null)
        notifyState()
    }

    fun startDownloadTask(taskId: Int, callback: ITransmitterCallBack<Any>) {
        val task = tasks[taskId]?.takeIf { it.status == DownloadStatus.PAUSE || it.status == DownloadStatus.FAIL }
            ?: return answer(callback, 36016, "task cannot be started", null)
        ok(callback, taskId)
        schedule(task)
    }

    fun startAllDownloadTask(status: DownloadStatus, callback: ITransmitterCallBack<Any>) {
        matching(status).filter { it.status == DownloadStatus.PAUSE || it.status == DownloadStatus.FAIL }.forEach { schedule(it) }
        ok(callback, null)
    }

    private fun schedule(task: Task) {
        task.status = DownloadStatus.WAITING
        notifyState()
        workers.execute { run(task) }
    }

    /** Copies from where the task stopped; a pause stops it between chunks. */
    private fun run(task: Task) {
        if (task.status != DownloadStatus.WAITING) return
        task.status = DownloadStatus.RUNNING
        notifyState()
        try {
            task.target.parentFile?.mkdirs()
            val started = System.nanoTime()
            val startedAt = task.done
            task.source.inputStream().use { input ->
                input.skip(task.done)
                java.io.FileOutputStream(task.target, task.done > 0).use { output ->
                    val buffer = ByteArray(CHUNK)
                    while (task.status == DownloadStatus.RUNNING) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        task.done += read
                        val elapsed = (System.nanoTime() - started).coerceAtLeast(1)
                        task.speed = ((task.done - startedAt) * 1_000_000_000L / elapsed).toInt()
                        speedCallback?.let { answerList(it) }
                    }
                }
            }
            if (task.status == DownloadStatus.RUNNING) task.status = DownloadStatus.FINISH
        } catch (e: Exception) {
            task.status = DownloadStatus.FAIL
        }
        notifyState()
    }

    private fun answerList(callback: ITransmitterCallBack<List<UserDownloadInfo>>) = ok(callback, matching(DownloadStatus.ALL).map { it.info() })

    private fun notifyState() {
        stateCallback?.let { answerList(it) }
    }
}
