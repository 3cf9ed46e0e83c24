/*
 * Keeps the cloud-disk login token alive: it obtains a token from a redirect URL or by polling a
 * device code shown as a QR code, publishes it through state flows and a memory cache, and
 * persists it to preferences. saveToken updates memory at once and writes preferences in the
 * background. observeAuthChanges re-reads every stored value, republishes it and schedules a
 * refresh before expiry, while refreshToken saves new tokens or logs out. All work runs on
 * authScope, where refreshJob and loginJob are shared between coroutines to prevent duplicate
 * work.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.auth

import cn.ralrivel.dmp.common.utils.isNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.baidunetdisk.api.BaiduNetdiskRepository
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.BaiduNetdiskPreferences
import cn.ralrivel.dmp.musicservices.baidunetdisk.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.model.AccessTokenResponse
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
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
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

@Singleton
class BaiduNetdiskAuth @Inject constructor(
    private val preferences: BaiduNetdiskPreferences,
    private val repository: BaiduNetdiskRepository,
    private val memoryCacheManager: MemoryCacheManager,
) {
    companion object {
        private const val TAG = "AuthManager"

        // 刷新令牌缓冲时间，在令牌过期前 5 分钟刷新
        private const val REFRESH_TIME_BUFFER_MS = 1000 * 60 * 5L

        // 登录超时时间，设置为 3 分钟
        private const val LOGIN_TIMEOUT_MS = 1000 * 60 * 3L
    }
    // 内部协程作用域，用于管理认证相关的异步任务
    private val authScope = CoroutineScope(Dispatchers.IO + Job())

    // 令牌刷新任务的 Job，确保同一时间只有一个刷新任务活跃
    private var refreshJob: Job? = null

    // 登录任务的 Job，确保同一时间只有一个登录会话活跃
    private var loginJob: Job? = null

    // 内存中的 Access Token 状态流
    private val _accessTokenFlow = MutableStateFlow<String?>(null)
    /**
     * Null means no token in use; saveToken and the observer set it, and dropTokenInUse clears it.
     */
    val accessTokenFlow = _accessTokenFlow.asStateFlow()

    // 登录状态流
    private val _isLoggedInFlow = MutableStateFlow(false)
    /**
     * Goes false only when the observer receives null auth info, so logout lowers it through the
     * preferences emission.
     */
    val isLoggedInFlow = _isLoggedInFlow.asStateFlow()

    // 用于二维码登录的 URL 流
    private val _qrCodeFlow = MutableStateFlow<String?>(null)
    /**
     * Holds the QR URL from the most recent device-code request.
     */
    val qrCodeFlow = _qrCodeFlow.asStateFlow()

    // 内存缓存的用户Access Token 刷新是否结束
    private val _isRefreshFinishedFlow = MutableStateFlow(false)
    /**
     * Once true it stays true, so callers can wait on it before trusting the logged-in state after
     * startup.
     */
    val isRefreshFinishedFlow = _isRefreshFinishedFlow.asStateFlow()

    /**
     * Both coroutines read preferences.authInfo independently, so the startup refresh and the
     * observer's schedule can overlap; refreshToken's guard skips whichever starts second while
     * the other's refreshJob is live.
     */
    init {
        performInitialRefresh()
        observeAuthChanges()
    }

    /**
     * 获取授权 URL，用于用户浏览器授权。
     */
    fun getAuthorizeUrl(): String {
        return repository.getAuthorizeUrl()
    }

    /**
     * 使用用户授权后的重定向 URL 来直接保存令牌。
     */
    fun saveTokenByRedirectUrl(redirectUrl: String) {
        // A URL that yields no token response changes nothing and reports no error.
        repository.parseAccessTokenFromUrl(redirectUrl)?.let {accessTokenResponse->
            saveToken(accessTokenResponse)
        }
    }

    /**
     * 启动设备代码流程，通过二维码登录。
     */
    fun loginWithQrcode() {
        // 登录流程已在进行中时不重复启动
        if (loginJob?.isActive == true) {
            Timber.tag(TAG).d("Login process is already active. Skipping redundant call.")
            return
        }

        // The job is kept so a repeated call can see it is active and logout can cancel it.
        loginJob = authScope.launch {
            // Only the first emission is used; an empty flow gives null and ends the login.
            val deviceCodeResponse = repository.getDeviceCode().firstOrNull()

            if (deviceCodeResponse == null || deviceCodeResponse.deviceCode == null ) {
                Timber.tag(TAG).e("Failed to get device code. Response was null.")
                return@launch
            }

            _qrCodeFlow.value = deviceCodeResponse.qrcodeUrl
            Timber.tag(TAG).d("QR Code received. Polling for user authorization...")

            // expiresIn is in seconds, so 300 gives 300000 ms, after which polling stops without
            // saving anything.
            val timeout = deviceCodeResponse.expiresIn * 1000L

            withTimeoutOrNull(timeout) {
                do {
                    if (!isActive) return@withTimeoutOrNull

                    // Each pass makes one request with the same device code; any token it emits is
                    // saved.
                    repository.getAccessToken(deviceCodeResponse.deviceCode)
                        .catch {
                            // Polling attempts may fail until user authorizes, so failures are ignored here.
                        }
                        .collect { accessTokenResponse ->
                            saveToken(accessTokenResponse)
                            Timber.tag(TAG).d("Token fetch and save successful. Login complete.")
                            // Cancelling the enclosing scope stops further polls once a token has
                            // been saved.
                            cancel()
                        }

                    // interval is in seconds, so 5 waits 5000 ms before the next poll.
                    if (isActive)  delay(1000L * deviceCodeResponse.interval)
                } while (isActive)
            }
        }
    }

    /**
     * 将 Access Token Response 保存到偏好设置和内存缓存。
     */
    fun saveToken(accessToken: AccessTokenResponse) {

        // Memory state changes synchronously, so readers see the new token before the preferences
        // write finishes.
        _accessTokenFlow.value = accessToken.accessToken
        _isLoggedInFlow.value = true

        memoryCacheManager.setAccessToken(accessToken.accessToken)

        // The stored value is emitted again on preferences.authInfo, and the observer schedules
        // the next refresh from it.
        authScope.launch {
            preferences.updateAuthInfo(
                accessToken,
            )
        }
    }

    /**
     * 登出，清除所有认证信息。
     */
    suspend fun logout() {
        // Running as a separate authScope coroutine lets the cleanup finish even when logout is
        // reached from inside refreshJob, which it cancels; join makes the caller resume only
        // afterwards.
        authScope.launch {
            refreshJob?.cancel()
            refreshJob = null
            loginJob?.cancel()
            loginJob = null
            dropTokenInUse()
            preferences.clearAuthInfo()
            Timber.tag(TAG).d("User logged out, all auth info cleared.")
        }.join()
    }

    /** Drops the token in memory too, so the interceptor and the SDK stop sending it. */
    private fun dropTokenInUse() {
        memoryCacheManager.setAccessToken("")
        _accessTokenFlow.value = null
    }

    /**
     * 应用启动时执行一次性的令牌刷新检查。
     */
    private fun performInitialRefresh() {
        authScope.launch {
            // Takes the stored value once at startup.
            val initialAuthInfo = preferences.authInfo.first()
            if (initialAuthInfo != null) {
                val expiresMs = initialAuthInfo.accessToken.expiresIn * 1000L
                // Example: authTime 0 and expiresIn 3600 give expiry at 3600000 ms; at now 1000000
                // the delay is 3600000 − 1000000 − 300000 = 2300000, which is positive, so a
                // refresh runs now.
                val delayTime = (initialAuthInfo.authTime + expiresMs) - System.currentTimeMillis() - REFRESH_TIME_BUFFER_MS
                // An expired token or one inside the buffer is refreshed by observeAuthChanges.
                if (delayTime > 0) refreshToken(initialAuthInfo.accessToken.refreshToken)
            }else{
                // With nothing stored, startup is finished at once; otherwise the observer or
                // refreshToken raises the flag.
                _isRefreshFinishedFlow.value = true
            }
        }
    }

    /**
     * 观察认证状态的变化，并根据令牌过期情况调度刷新任务。
     */
    private fun observeAuthChanges() {
        authScope.launch {
            // Whether the last emission held a login; its clearing ends the token in use.
            var stored = false
            // Every emission cancels the pending refresh and reschedules from the new value. An
            // immediate refresh runs inside this collector, so the next emission waits until it
            // returns.
            preferences.authInfo.collect { authInfo ->

                refreshJob?.cancel()

                // 若为null则不计划刷新
                if (authInfo == null) {
                    Timber.tag(TAG).d("Auth info is null. No refresh scheduled.")
                    // A null emission follows logout or an empty store, so the logged-in state
                    // drops here. A logout can land while this observer still handles the login it
                    // ends, whose token it republished: that token goes too (as in logout).
                    if (stored) dropTokenInUse()
                    stored = false
                    _isLoggedInFlow.value = false
                    return@collect
                }
                stored = true

                val expiresMs = authInfo.accessToken.expiresIn * 1000L
                // Example: an expiry 600000 ms away leaves 600000 − 300000 = 300000 ms, so a
                // refresh is scheduled in 300 seconds; an expiry 200000 ms away goes to the
                // immediate branch.
                val timeRemaining = (authInfo.authTime + expiresMs) - System.currentTimeMillis()
                val delayTime = timeRemaining - REFRESH_TIME_BUFFER_MS

                // 存在缓冲区，计划在缓冲区开始时刷新
                if (delayTime > 0) {
                    val timeRemainingSeconds = delayTime / 1000
                    Timber.tag(TAG).d("Scheduling token refresh in $timeRemainingSeconds seconds.")

                    // 更新内存缓存的 token，供其他部分使用
                    _accessTokenFlow.value = authInfo.accessToken.accessToken
                    _isRefreshFinishedFlow.value = true
                    _isLoggedInFlow.value = true
                    memoryCacheManager.setAccessToken(authInfo.accessToken.accessToken)

                    // A child of the observer coroutine, kept in refreshJob so the next emission
                    // or logout can cancel it.
                    refreshJob = launch {
                        delay(delayTime)
                        Timber.tag(TAG).d("Scheduled refresh time reached. Refreshing token now.")
                        refreshToken(authInfo.accessToken.refreshToken)
                    }
                }
                // 在缓冲区内，立即刷新
                else {
                    Timber.tag(TAG).d("Token is expired or within the refresh buffer. Refreshing immediately.")
                    // refreshJob was cancelled above, so refreshToken's guard lets this call
                    // through.
                    refreshToken(authInfo.accessToken.refreshToken)
                }
            }
        }
    }

    /**
     * 实际执行令牌刷新的逻辑。
     */
    private suspend fun refreshToken(refreshToken: String) {
        // 确保只有一个刷新任务在执行（计划的刷新任务自身调用时不跳过）
        val currentJob = currentCoroutineContext()[Job]
        // Skips only when a different refreshJob is still running; the scheduled job passes
        // because it is itself the current job.
        if (refreshJob !== currentJob && refreshJob?.isActive == true && refreshJob?.isCompleted == false) { Timber.tag(TAG).d("Refresh job is already active. Skipping."); return }
        // Without a usable refresh token, the stored login is cleared and startup is marked
        // finished.
        if (refreshToken.isNullOrEmptyOrBlank()) { logout(); _isRefreshFinishedFlow.value = true; return }
        repository.refreshAccessToken(refreshToken)
            .catch {
                // Only IOException keeps the login; any other failure logs out.
                if (it is IOException) {
                    // A network failure keeps the stored refresh token for a later attempt.
                    Timber.tag(TAG).e(it, "Token refresh failed due to a network error.")
                } else {
                    // 刷新失败，清除所有认证信息，强制用户重新登录
                    logout()
                    Timber.tag(TAG).e("Token refresh failed. Clearing all auth info to force re-login.")
                }
                // The flag is raised on both failure paths so waiters are not left hanging.
                _isRefreshFinishedFlow.value = true
            }
            .collect { newAccessTokenResponse ->
                // 刷新成功，保存新令牌
                saveToken(newAccessTokenResponse)
                Timber.tag(TAG).d("Token refresh successful.")
                _isRefreshFinishedFlow.value = true
            }
    }
}
