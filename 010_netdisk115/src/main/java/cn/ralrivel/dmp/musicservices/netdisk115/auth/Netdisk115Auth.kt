/*
 * Manages the access token for the netdisk service: QR device-code login, saving through
 * Netdisk115Preferences, scheduled refresh shortly before expiry, and logout. Construction starts
 * two coroutines in authScope, a one-time startup check and a long-lived observer of
 * preferences.authInfo that republishes the stored token and schedules the next refresh. Token
 * state is pushed both to the public StateFlows and to MemoryCacheManager. refreshToken calls are
 * serialized by a mutex and guarded by a spent-token check and a five-minute interval check. login
 * and logout suspend their callers until their work finishes.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.auth

import android.graphics.Bitmap
import cn.ralrivel.dmp.common.utils.QrcodeUtil
import cn.ralrivel.dmp.common.utils.formatTimestamp
import cn.ralrivel.dmp.musicservices.netdisk115.api.Netdisk115Repository
import cn.ralrivel.dmp.musicservices.netdisk115.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.netdisk115.cache.Netdisk115Preferences
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.AccessToken
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * One instance holds all token state, and nothing here cancels authScope, so the observer started
 * in init runs for the object's whole lifetime.
 */
@Singleton
class Netdisk115Auth @Inject constructor(
    private val preferences: Netdisk115Preferences,
    private val repository: Netdisk115Repository,
    private val memoryCacheManager: MemoryCacheManager
) {

    private companion object {
        private const val TAG = "AuthManager"

        // --- 时间常量 ---
        /** 定时刷新的目标时间：Token 过期前 5 分钟 (300,000 毫秒) */
        private const val REFRESH_TIME_BUFFER_MS = 5 * 60 * 1000L

        /** Token 可以被刷新的最小间隔：自上次刷新/认证后，必须超过 5 分钟才能进行下一次刷新。 */
        private const val MIN_REFRESH_INTERVAL_MS = 5 * 60 * 1000L

        /**
         * The whole polling loop is bounded by 180,000 ms. With a 3 s pause between requests that
         * allows at most about 60 status polls, and fewer because each request also takes time.
         */
        private const val LOGIN_TIMEOUT_MS = 3 * 60 * 1000L
        private const val POLLING_INTERVAL_MS = 3000L
    }

    /**
     * This is a SupervisorJob, so an uncaught exception in one child does not cancel this scope
     * or later launches in it.
     */
    private val authScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The pending scheduled refresh, launched as a child of the observer coroutine. It is
     * cancelled on every new authInfo emission and on logout, and refreshToken compares it with
     * the calling job.
     */
    private var refreshJob: Job? = null

    /** Lets only one token refresh run at a time. */
    private val refreshMutex = Mutex()

    /** A refresh token that has already been exchanged for a new one. */
    private var spentRefreshToken: String? = null

    /**
     * Holds the running login so that a second concurrent login call can detect it. logout cancels
     * it.
     */
    private var loginJob: Deferred<Boolean>? = null

    private val _accessTokenFlow = MutableStateFlow<String?>(null)
    val accessTokenFlow = _accessTokenFlow.asStateFlow()

    private val _isLoggedInFlow = MutableStateFlow(false)
    val isLoggedInFlow = _isLoggedInFlow.asStateFlow()

    private val _qrCodeFlow = MutableStateFlow<Bitmap?>(null)
    val qrCodeFlow = _qrCodeFlow.asStateFlow()

    /**
     * Turns true once startup has settled: the stored token was published, a refresh finished or
     * failed, or nothing was stored. Nothing in this class sets it back to false.
     */
    private val _isRefreshFinishedFlow = MutableStateFlow(false)
    val isRefreshFinishedFlow: StateFlow<Boolean> = _isRefreshFinishedFlow.asStateFlow()

    /**
     * Both launches run concurrently on IO. The startup check and the observer's first emission
     * may both call refreshToken with the same stored refresh token, so the mutex and the
     * spent-token check keep it from being exchanged twice.
     */
    init {
        performInitialRefresh()
        observeAuthChanges()
    }

    /**
     * 初始化刷新：在构造时执行一次，强制应用刷新间隔哨兵。
     */
    private fun performInitialRefresh() {
        authScope.launch {
            val authInfo = preferences.authInfo.first()

            if (authInfo != null) {
                val lastAuthTime = authInfo.authTime
                val currentTime = System.currentTimeMillis()

                // For example, if the last auth was 2 minutes ago, 120,000 < 300,000, so the
                // refresh is skipped and the stored token is published as-is.
                if (currentTime - lastAuthTime >= MIN_REFRESH_INTERVAL_MS) {
                    Timber.tag(TAG).d("Initial refresh: Interval check passed. Refreshing token.")
                    refreshToken(authInfo.accessToken.refreshToken)
                } else {
                    Timber.tag(TAG).d("Initial refresh: Skipped due to refresh interval limit. Last refresh was at ${lastAuthTime.formatTimestamp()}")
                    // 仅同步状态到 Flow，不执行刷新逻辑
                    _accessTokenFlow.value = authInfo.accessToken.accessToken
                    memoryCacheManager.setAccessToken(authInfo.accessToken.accessToken)
                    _isLoggedInFlow.value = true
                    _isRefreshFinishedFlow.value = true
                }

            } else {
                // With no stored login there is nothing to refresh, so readiness is flagged at
                // once and isLoggedInFlow keeps its false default.
                _isRefreshFinishedFlow.value = true
            }
        }
    }

    /**
     * 持续监控认证信息：在认证信息变化时，安排下一次定时刷新。
     */
    private fun observeAuthChanges() {
        authScope.launch {
            // Whether the last emission held a login; its clearing ends the token in use.
            var stored = false
            // Each emission first cancels any pending scheduled refresh, so only the schedule
            // built from the newest authInfo survives.
            preferences.authInfo.collect { authInfo ->
                refreshJob?.cancel()

                if (authInfo != null) {
                    stored = true
                    val accessToken = authInfo.accessToken

                    // 距离定时刷新的时间：认证时间 + 有效期 - 当前时间 - 缓冲时间 (5 分钟)
                    val expiresInMs = accessToken.expiresIn * 1000
                    // Example: expiresIn = 7200 s and authTime one hour ago gives 7,200,000 −
                    // 3,600,000 − 300,000 = 3,300,000 ms, so the refresh fires in 55 minutes. A
                    // result of zero or less takes the immediate branch.
                    val refreshDelayMs = authInfo.authTime + expiresInMs - System.currentTimeMillis() - REFRESH_TIME_BUFFER_MS

                    if (refreshDelayMs > 0) {
                        Timber.tag(TAG).d("Scheduling token refresh in ${refreshDelayMs / 1000} seconds.")
                        _accessTokenFlow.value = authInfo.accessToken.accessToken
                        _isRefreshFinishedFlow.value = true
                        _isLoggedInFlow.value = true
                        memoryCacheManager.setAccessToken(authInfo.accessToken.accessToken)

                        // 启动协程进行定时刷新
                        refreshJob = launch {
                            delay(refreshDelayMs)
                            Timber.tag(TAG).d("Scheduled refresh time reached. Refreshing token now.")
                            refreshToken(accessToken.refreshToken)
                        }
                    } else {
                        Timber.tag(TAG).d("Token is expired or within the refresh buffer. Refreshing immediately.")
                        // This runs inside collect, so later authInfo emissions wait until the
                        // refresh returns. refreshJob was just cancelled, so the active-job check
                        // does not skip this call.
                        refreshToken(accessToken.refreshToken)
                    }
                } else {
                    Timber.tag(TAG).d("Auth info is null. No refresh scheduled.")
                    // A logout can land while this observer still handles the login it ends, whose token it
                    // republished: that token goes with the stored login (as in logout).
                    if (stored) dropTokenInUse()
                    stored = false
                    _isLoggedInFlow.value = false
                }
            }
        }
    }

    /** Drops the token in memory too, so the interceptor stops sending it. */
    private fun dropTokenInUse() {
        memoryCacheManager.setAccessToken("")
        _accessTokenFlow.value = null
    }

    /**
     * 执行 Token 刷新逻辑。
     * 负责 Token 的刷新与保存。
     */
    private suspend fun refreshToken(refreshToken: String) {
        // 定时刷新任务自身调用时不跳过
        val currentJob = currentCoroutineContext()[Job]
        // This parses as (isActive ?: false) && isCompleted == false. A call is skipped only when
        // a different, still-running scheduled refresh exists, because that job will do the
        // exchange itself.
        if (refreshJob !== currentJob && refreshJob?.isActive ?: false && refreshJob?.isCompleted == false) {
            Timber.tag(TAG).d("Refresh job is already active. Skipping.")
            return
        }

        // Everything below runs under the mutex, so concurrent callers from init, the observer and
        // the scheduled job handle the same token one after another.
        refreshMutex.withLock {
        // A refresh token already exchanged by an earlier call is not sent again.
        if (refreshToken == spentRefreshToken) {
            _isRefreshFinishedFlow.value = true
            return
        }

        // 再次确认是否满足 MIN_REFRESH_INTERVAL_MS 哨兵条件
        val lastAuthTime = preferences.authInfo.first()?.authTime ?: 0L
        val nowForGuard = System.currentTimeMillis()

        if (nowForGuard - lastAuthTime >= MIN_REFRESH_INTERVAL_MS) {
            repository.refreshToken(refreshToken)
                .catch {
                    Timber.tag(TAG).e(it, "Error occurred during token refresh network call.")
                    _isRefreshFinishedFlow.value = true
                }
                .collect { response ->

                    val newAccessToken = response.data

                    // Success needs both a nonzero state and token data. Any other response,
                    // including a nonzero state without data, logs the user out.
                    if (response.state != 0 && newAccessToken != null) {
                        // 刷新成功
                        if (newAccessToken.refreshToken != refreshToken) spentRefreshToken = refreshToken
                        saveToken(newAccessToken)
                        Timber.tag(TAG).d("Token refresh successful.")
                    } else {
                        // 刷新失败，删除所有 authInfo，强制重新登录。
                        Timber.tag(TAG).e("Token refresh failed. Clearing all auth info to force re-login.")
                        // logout is awaited while the mutex is still held, so auth info is cleared
                        // before another refresh can start.
                        logout()
                    }
                    // Set after either outcome, so waiters on startup readiness are released even
                    // when the refresh ended in logout.
                    _isRefreshFinishedFlow.value = true
                }
        } else {
            Timber.tag(TAG).d("Token refresh skipped due to interval limit. Last refresh was at ${lastAuthTime.formatTimestamp()}")
            // 检查 _isRefreshFinishedFlow 避免重复设置
            if (_isRefreshFinishedFlow.value) return

            // 必须确保 preferences.authInfo.first() 不为空，否则逻辑不一致
            if (preferences.authInfo.first() != null) {
                _isRefreshFinishedFlow.value = true // 刷新被跳过也算完成
            }
        }
        }
    }

    /**
     * 执行登录流程。
     * 负责获取设备码、轮询、保存 Token。
     */
    suspend fun login(): Boolean {
        // 防止重复登录
        if (loginJob?.isActive == true) {
            Timber.tag(TAG).d("Login process is already active. Skipping redundant call.")
            return false
        }

        // The work runs in authScope rather than in the caller's coroutine, and login waits for it
        // through await. logout cancels it through loginJob.
        loginJob = authScope.async {
            // 1. 获取设备码
            val deviceCodeResponse = repository.getDeviceCode().first()
            val deviceCode = deviceCodeResponse.data ?: run {
                Timber.tag(TAG).e("Failed to get device code. Response was null.")
                return@async false
            }

            // 2. 生成二维码
            val qrcodeBitmap = QrcodeUtil.generateQRCode(deviceCode.qrcode)
            _qrCodeFlow.value = qrcodeBitmap

            Timber.tag(TAG).d("QR Code received. Polling for user authorization...")

            // 3. 轮询授权状态
            val authorizationSuccessful = withTimeoutOrNull(LOGIN_TIMEOUT_MS) {
                var authorized = false
                var expired = false

                while (isActive && !authorized && !expired) {
                    // Each iteration makes one status request. Errors are swallowed, so a failed
                    // request counts only as a poll with no status, and the loop goes on until the
                    // timeout.
                    repository.getQrcodeStatus(deviceCode.uid, deviceCode.time, deviceCode.sign)
                        .catch {
                            // 忽略异常，继续轮询
                        }
                        .collect { response ->
                            val qrcodeStatus = response.data?.status ?: run {
                                Timber.tag(TAG).w("Polling for QR status returned null data. Continuing.")
                                return@collect
                            }

                            // Status 1 keeps polling and 2 ends the loop. Any other value stops
                            // polling, and the block gives false.
                            when (qrcodeStatus) {
                                1 -> Timber.tag(TAG).d("QR Code status: Scanned, waiting for confirmation.")
                                2 -> {
                                    Timber.tag(TAG).d("User authorized successfully.")
                                    authorized = true
                                }
                                else -> { // 扫描过期或取消
                                    Timber.tag(TAG).e("QR Code expired or canceled. Status: $qrcodeStatus")
                                    expired = true
                                }
                            }
                        }
                    // The pause is skipped once the outcome is known, so an authorized or expired
                    // status ends the loop without a further wait.
                    if (isActive && !authorized && !expired) delay(POLLING_INTERVAL_MS)
                }
                authorized
            }

            // A null result means the 3-minute limit was reached; false, an expired or cancelled code.
            if (authorizationSuccessful != true) {
                Timber.tag(TAG).e("Login failed due to timeout or cancellation.")
                return@async false
            }

            // 4. 获取 Access Token
            var tokenFetchSuccess = false
            // The whole token flow is collected, and the last emission decides tokenFetchSuccess.
            repository.getToken(deviceCode.uid).collect {
                val accessToken = it.data
                if (accessToken != null) {
                    saveToken(accessToken)
                    Timber.tag(TAG).d("Token fetch and save successful. Login complete.")
                    tokenFetchSuccess = true
                } else {
                    Timber.tag(TAG).e("Failed to fetch access token after authorization.")
                    tokenFetchSuccess = false
                }
            }
            tokenFetchSuccess
        }

        // 等待并立即返回登录协程的结果
        return loginJob?.await() ?: false
    }

    /**
     * 保存 Access Token 到内存和持久化存储。
     */
    fun saveToken(accessToken: AccessToken) {
        // The in-memory token and the flows are updated synchronously, so requests can use the new
        // token at once. The write to preferences runs later in authScope, and the observer
        // reschedules once preferences emits the change.
        _accessTokenFlow.value = accessToken.accessToken
        _isLoggedInFlow.value = true
        memoryCacheManager.setAccessToken(accessToken.accessToken)
        authScope.launch {
            preferences.updateAuthInfo(accessToken)
        }
    }

    /**
     * 执行登出操作：取消所有刷新任务并清除所有存储。
     */
    suspend fun logout() = authScope.launch {
        // 取消所有认证流程
        refreshJob?.cancel()
        refreshJob = null
        loginJob?.cancel()
        loginJob = null
        dropTokenInUse()

        preferences.clearAuthInfo()
        Timber.tag(TAG).d("User logged out, all auth info cleared.")
    }.join()
}
